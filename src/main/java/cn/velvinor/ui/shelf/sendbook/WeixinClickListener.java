/*
 * Click handler for the weixin button: it sends nothing and only shows a short toast, through the
 * application context, saying this method is not supported.
 */
package cn.velvinor.ui.shelf.sendbook;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;

class WeixinClickListener implements View.OnClickListener{
	final SendBookPopup popup;

	WeixinClickListener(SendBookPopup popup) {
		this.popup = popup;
	}
	@Override
	public void onClick(View v) {
		Toast.makeText(ReadingJoyApp.appInstance, "暂不支持该方式", Toast.LENGTH_SHORT).show();
	}
	
}
