/*
 * Supplies a RecommendActionPopup with one book's title, web URL and book id, and anchors it to
 * the owning shelf view's root view. A delete chosen in the popup goes to
 * MemberCardShelfView.removeRecommend, which removes the book locally and sends a delete request.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.RecommendActionPopup;

class BookActionPopup extends RecommendActionPopup {

    private final String title;
    private final String webUrl;
    private final String description;
    final MemberCardShelfView owner;
    BookActionPopup(MemberCardShelfView owner,Context context,String title, String webUrl,String description) {
        super(context);
        this.owner = owner;
        this.title = title;
        this.webUrl = webUrl;
        this.description = description;
    }

    @Override
    public void onDelete(String bookUrl) {
        owner.removeRecommend(bookUrl);
    }

    /**
     * The description passed to the constructor is what serves as the book id here.
     */
    @Override
    public String getBookId() {
        return description;
    }

    @Override
    public View getAnchorView() {
        return owner.getView();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getWebUrl() {
        return webUrl;
    }
}
