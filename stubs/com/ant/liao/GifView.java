// Stand-in for the GifView library (com.ant.liao): shows the GIF's first frame only.
package com.ant.liao;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class GifView extends ImageView {
	private GifImageType imageType = GifImageType.SYNC_DECODER;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the first frame of the GIF read from in. */
	public void setGifImage(InputStream in) {
		setImageBitmap(BitmapFactory.decodeStream(in));
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	public GifImageType getGifImageType() {
		return imageType;
	}
}
