package cn.velvinor.cloud;

import android.content.Context;

import cn.velvinor.provider.book.CloudDatabase;
import cn.velvinor.provider.reader.ReaderNote;

/** Notes queued for the cloud (Cloud_notes), keyed by the note's operate id. */
public class CloudNoteClient {

	public CloudNoteClient(Context context) {
	}

	/** The cloud operation for note; the caller sets its action. */
	public static OperationInfo toOperationInfo(ReaderNote note) {
		OperationInfo info = new OperationInfo();
		info.operateId = note.operateId;
		info.bookId = note.getBookId();
		info.resourceName = note.getBookName();
		info.chapterName = note.getChapterName();
		info.type = note.noteType;
		info.category = note.color;
		info.progress = note.getPercent();
		info.progressText = note.note;
		info.startTime = System.currentTimeMillis();
		return info;
	}

	/** The queued operation with operateId, or null. */
	public OperationInfo getOperationInfo(String operateId) {
		return CloudDatabase.getInstance().getOperation(operateId);
	}

	/** Whether notes wait for upload. */
	public boolean needSync() {
		return CloudDatabase.getInstance().hasOperations();
	}
}
