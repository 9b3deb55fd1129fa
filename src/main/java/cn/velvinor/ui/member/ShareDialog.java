/*
 * Recommend popup for one book on a member book page. It gives RecommendActionPopup the stored
 * title, web URL and book id, anchors itself to the page's view, and passes delete requests to the
 * page's cancelRecommend, which removes the book locally and sends a delete request.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.RecommendActionPopup;

class ShareDialog extends RecommendActionPopup {
   final MemberBookPage outer;
   private final String title;
   private final String webUrl;
   private final String bookId;

   ShareDialog(MemberBookPage page, Context context, String title, String webUrl, String bookId) {
      super(context);
      this.outer = page;
      this.title = title;
      this.webUrl = webUrl;
      this.bookId = bookId;
   }

   @Override
   public void onDelete(String id) {
      this.outer.cancelRecommend(id);
   }

   @Override
   public String getBookId() {
      return this.bookId;
   }

   @Override
   public View getAnchorView() {
      return this.outer.getView();
   }

   @Override
   public String getTitle() {
      return this.title;
   }

   @Override
   public String getWebUrl() {
      return this.webUrl;
   }
}
