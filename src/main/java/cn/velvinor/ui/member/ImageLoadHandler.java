/*
 * Applies a drawable to an image view on the handler's thread: a message with what 0 carries an
 * ImageUpdate, while a null imageView or any other code is ignored.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler{
	final MemberGridAdapter owner;

	ImageLoadHandler(MemberGridAdapter context){
		super();
		owner = context;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case 0:
			ImageUpdate imageUpdate = (ImageUpdate)msg.obj;
			if (imageUpdate.imageView != null) {
				imageUpdate.imageView.setImageDrawable(imageUpdate.drawable);
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
