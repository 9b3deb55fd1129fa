/*
 * Forwards a tap on a child row's frame to the adapter's abstract onChildClick, passing the group
 * and child positions captured when that row was bound.
 */
package cn.velvinor.fileimport;

import android.view.View;

class ChildItemClickListener implements View.OnClickListener {
	final FileExpandableAdapter adapter;
    private int groupPosition = 0;
    private int childPosition = 0;   
    
    public ChildItemClickListener(FileExpandableAdapter adapter, int groupPosition, int childPosition){
    	this.adapter = adapter;
    	this.groupPosition = groupPosition;
    	this.childPosition = childPosition;
    }
	
	@Override
	public void onClick(View v) {
	    adapter.onChildClick(groupPosition, childPosition);
		
	}

}
