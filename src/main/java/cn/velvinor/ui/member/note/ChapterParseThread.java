package cn.velvinor.ui.member.note;

/** Parses the pieces of a chapter-list reply off the handler's thread, one after the other. */
class ChapterParseThread extends Thread {
    private final CatalogPanel panel;
    private final String[] pieces;

    ChapterParseThread(CatalogPanel panel, String[] pieces) {
        this.panel = panel;
        this.pieces = pieces;
    }

    @Override
    public void run() {
        for (String piece : pieces) {
            panel.onChapterDataReceived(piece.getBytes());
        }
    }
}
