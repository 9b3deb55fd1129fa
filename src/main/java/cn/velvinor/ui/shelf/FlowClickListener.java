package cn.velvinor.ui.shelf;

import android.content.Intent;
import android.view.View;

import cn.velvinor.junbo.StartJunBoActivity;

/**
 * Header row "流量": starts the carrier data-flow order screen.
 */
class FlowClickListener implements View.OnClickListener {
	final NewShelf shelf;

	FlowClickListener(NewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View view) {
		shelf.mContext.startActivity(new Intent(shelf.mContext, StartJunBoActivity.class));
	}
}
