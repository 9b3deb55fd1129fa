/*
 * Routes network replies for the catalog back to its CatalogView, dispatching on msg.what. A reply
 * counts as successful only when arg1 is 1 and obj is non-null. Chapter-list replies go to the
 * view for parsing, and their failures end the pull refresh. The full-book check shows or hides
 * the download-all button from the reply's data.full flag.
 */
package cn.velvinor.catalog;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class CatalogHandler extends Handler {
	final CatalogView owner;

	CatalogHandler(CatalogView owner) {
		super();
		this.owner = owner;

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case CatalogView.UPDATE_CHAPTER:
				CatalogView.logDebug("netHandler: UPDATE_CHAPTER");
				if (msg.arg1 == 1 && msg.obj != null) {
					try {
						owner.parseChapterList(msg);
					} catch (Exception e) {
						e.printStackTrace();
						owner.stopRefresh();
					}
				} else {
					owner.stopRefresh();
				}// endif
				break;

			case CatalogView.TAG_UPDATE_CM_CHAPTERS:
				CatalogView.logDebug("netHandler: TAG_UPDATE_CM_CHAPTERS");
				if (msg.arg1 == 1 && msg.obj != null) {
					owner.handleCmChapterMessage(msg);
				} else {
					owner.stopRefresh();
				} // endif
				break;

			case CatalogView.NET_TAG_CHECK_FULL:
				if (msg.arg1 == 1 && msg.obj != null) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						JSONObject data = json.getJSONObject("data");
						// optBoolean gives false when "full" is absent, so the button is then
						// hidden.
						boolean isFull = data.optBoolean("full");
                        if (isFull) {
                            owner.downloadAllButton.setVisibility(View.VISIBLE);
                        } else {
                            owner.downloadAllButton.setVisibility(View.GONE);
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}// endif
				break;
		}
		super.handleMessage(msg);
	}
}
