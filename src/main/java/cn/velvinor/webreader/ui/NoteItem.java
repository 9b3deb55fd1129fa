package cn.velvinor.webreader.ui;

import java.io.Serializable;

import cn.velvinor.webreader.reader.ReaderConfig;

/** A row of the notes list: the notes of a book or an edited snapshot, with its sync action. */
public class NoteItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean isEditNote;
	public EditNote editNote;
	/** The book whose notes the row stands for. */
	public ReaderConfig bookItem;
	/** Pending sync action: "add", "update" or "delete". */
	public String action;
	public boolean selected;
}
