package cn.velvinor.ui.shelf;

/**
 * Header row "网盘": opens the net-disk category page (jumptag 5).
 */
class NetDiskClickListener extends LocalClickListener {
	NetDiskClickListener(NewShelf shelf) {
		super(shelf, 5);
	}
}
