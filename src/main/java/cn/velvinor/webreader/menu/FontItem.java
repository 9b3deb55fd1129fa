/*
 * One row of the font list: display name, a local path or http URL, and the progress text shown
 * while downloading.
 */
package cn.velvinor.webreader.menu;

class FontItem {  
  
	final FontMenuFragment menu;
	
	FontItem(FontMenuFragment f) {
		this.menu=f;
	}
	
    public String name;
    public String filePath;
	public String downloadProgress;  
}
