package cn.velvinor.bookdownload.model;

import java.io.Serializable;

/** What a paid download asks the pay screens to settle (intent extra "BookDownloadPayInfo"). */
public class BookDownloadPayInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String bookId;
    /** Only members may download it. */
    public boolean memberOnly;
    /** The membership entry is offered on the recharge page. */
    public boolean vipEnabled;
}
