/*
 * Holds one chapter row for the list adapters; readState is -2 until checked, then 0 if readable
 * or -1 if not.
 */
package cn.velvinor.bookcity;

class ChapterItem {
    public int chargeType;
    public String chapterId;
    public int index;
    public String name;
    public int readState;
    public int state;
    final ChapterListPresenter presenter;

    ChapterItem(ChapterListPresenter presenter) {
        this.presenter = presenter;
    }
}
