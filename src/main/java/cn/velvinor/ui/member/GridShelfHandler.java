/*
 * Handler that replaces a MemberGridViewShelf's book list with the List<BookEntry> carried by a
 * what==1 message and then redraws; other what values and a null obj leave the list untouched.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.bookcity.BookEntry;

import java.util.List;

class GridShelfHandler extends Handler {
	
	final MemberGridViewShelf shelf;
	
	GridShelfHandler(MemberGridViewShelf shelf) {
		
		this.shelf = shelf;
	}
	
	@SuppressWarnings("unchecked")
	@Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
            	
            	if (msg.obj != null) {
            	
	            	// Clearing and refilling the same list object means anything holding
	            	// shelf.books sees the new books.
	            	shelf.books.clear();
	            	shelf.books.addAll((List<BookEntry>) msg.obj);
	            	shelf.refresh();
            	}
            	
                break;
            default:
                break;
        }

    }

}
