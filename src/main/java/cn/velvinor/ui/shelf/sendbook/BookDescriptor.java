package cn.velvinor.ui.shelf.sendbook;

/**
 * Content of a ".iyde" book descriptor (JSON by Gson). The short field names are the JSON keys
 * the receiving side reads: aFp the sending user, ti the book name, lZ the book id.
 */
class BookDescriptor {
	String aFp;
	String ti;
	String lZ;
}
