package cn.velvinor.webreader.reader;

/** Kind of a saved reading mark; the value is the "_type" column of the note store. */
public enum ReaderMarkType {
	AUTO(0), BOOKMARK(1), NOTE(2);

	private final int value;

	ReaderMarkType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
