package cn.velvinor.ui.member.note;

/**
 * Scrolling the paid/free chapter list: at its last row a pull-up may refresh the chapters (ScrollEdgeChecker reads
 * pendingRefresh), as on the catalogue list.
 */
class ChapterListScrollListener extends CatalogListScrollListener {
    ChapterListScrollListener(CatalogPanel panel) {
        super(panel);
    }
}
