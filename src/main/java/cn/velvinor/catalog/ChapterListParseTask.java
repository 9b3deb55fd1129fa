package cn.velvinor.catalog;

/** Parses the pieces of a chapter list reply off the UI thread. */
class ChapterListParseTask extends Thread {
	private final CatalogView owner;
	private final String[] pieces;

	ChapterListParseTask(CatalogView owner, String[] pieces) {
		this.owner = owner;
		this.pieces = pieces;
	}

	@Override
	public void run() {
		for (String piece : pieces) {
			owner.onChapterDataReceived(piece.getBytes());
		}
	}
}
