package com.iyd.readeriyd.note;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The reader's note file: one note a line, loaded into memory. */
public class NoteFileUtil {
	private static final List<String> notes = new ArrayList<String>();

	/** Reads the note file again; a missing file leaves no notes. */
	public static synchronized void reload(File file) {
		notes.clear();
		if (file == null || !file.exists()) {
			return;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.length() > 0) {
					notes.add(line);
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	public static synchronized List<String> getNotes() {
		return new ArrayList<String>(notes);
	}
}
