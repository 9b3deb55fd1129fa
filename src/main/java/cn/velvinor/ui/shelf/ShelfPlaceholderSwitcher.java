package cn.velvinor.ui.shelf;

class ShelfPlaceholderSwitcher implements Runnable {
    final CombinedGridViewShelf shelf;

    ShelfPlaceholderSwitcher(CombinedGridViewShelf combinedGridViewShelf) {
        this.shelf = combinedGridViewShelf;
    }

    @Override
    public void run() {
        // 8 is View.GONE and 0 is View.VISIBLE, so this hides the help layout and shows the upload
        // message.
        this.shelf.helpLayout.setVisibility(8);
        this.shelf.uploadMsgText.setVisibility(0);
    }
}
