package cn.velvinor.dlwholebook;

import cn.velvinor.bookdownload.model.BookDownloadPayInfo;
import cn.velvinor.subscription.BadgeInfo;

/** The "download the whole book" entry of the pay screens, as the server describes it. */
public class WholeBookInfo extends BadgeInfo {
    public String price;
    public String point;
    public String bookId;
    public BookDownloadPayInfo payInfo;
    public int requestCode;
    /** The membership entry is shown above it. */
    public boolean memberShown;
    public boolean enabled = true;
}
