/*
 * Reflows text into lines that each start with a two-full-width-space indent, after dropping the
 * first character and splitting on newlines.
 */
package cn.velvinor.ui;

import java.util.Vector;

public class TextFormatter {
	
    public static String formatParagraphs(String paragraphs) {
	// drop the first character
	paragraphs = paragraphs.substring(1);
		
	StringBuffer sb = new StringBuffer();
	Vector<String> vector = split(paragraphs, '\n');
	for (String paragraph:vector) {
	    if (paragraph.startsWith("　　")) {
		sb.append(paragraph).append("\n");
	    } else {
		if(sb.length() == 0){
		    sb.append('\n').append(paragraph).append("\n");
		}else{
		    sb.append("　　").append(paragraph).append("\n");
		}
	    }
	}
	    
	return sb.toString();
    }
	
	/**
	 * Empty pieces are kept and the piece after the last splitter is always added, so "a\n" gives
	 * ["a", ""].
	 */
	private static Vector<String> split(String origin, int splitter) {
		Vector<String> ret = new Vector<String>();
		int i = 0;
		for (i = 0; ; ) {
			int n = origin.indexOf(splitter, i);
			if (n == -1) {
				ret.addElement(origin.substring(i));
				break;
			}
			ret.addElement(origin.substring(i, n));
			i = n + 1;
		}
		
		return ret;
	}

}
