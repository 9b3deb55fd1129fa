package cn.velvinor.cloud;

/** The tab the app opens on: the book shelf or the web book store. */
public enum StartTab {
	SHELF, WEB
}
