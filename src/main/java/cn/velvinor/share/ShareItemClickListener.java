/*
 * Handles a tap in the share-type list: it rebuilds the host's platform items from the tapped
 * item's id, swaps them into the adapter and refreshes the list.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ShareFragment host;
    
    ShareItemClickListener(ShareFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        host.buildPlatformItems(host.shareTypeAdapter.getItemId(position));
        host.shareTypeAdapter.replaceItems(host.items);
        host.shareTypeAdapter.notifyDataSetChanged();
        // The position is stored and persisted only after the list has been refreshed. Position 0
        // shows the host's text view and every other position hides it.
        host.mIndex = position;
        host.saveSelectedPlatform(host.mIndex);
        if (host.mIndex == 0) {
            host.textView.setVisibility(View.VISIBLE);
        } else {
            host.textView.setVisibility(View.GONE);
        }
    }

}
