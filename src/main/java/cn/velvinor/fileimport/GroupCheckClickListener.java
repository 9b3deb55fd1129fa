/*
 * Toggles a group's stored flag and copies the new value to every child of that group, then
 * reports the count and redraws the list.
 */
package cn.velvinor.fileimport;

import android.view.View;

import java.util.Map;

class GroupCheckClickListener implements View.OnClickListener {
	final FileExpandableAdapter adapter;
    private int groupPosition = 0;

    public GroupCheckClickListener(FileExpandableAdapter adapter, int groupPosition){
    	this.adapter = adapter;
    	this.groupPosition = groupPosition;
    }
	
	@Override
	public void onClick(View view) {
		Map<String, Boolean> groupMap = (Map<String, Boolean>)adapter.groupCheckStates.get(groupPosition);
	    // The group flag is flipped first so that the loop copies the new value; e.g. an unchecked
	    // group with children true,false becomes checked, with both children true.
	    groupMap.put(adapter.groupCheckKey, !groupMap.get(adapter.groupCheckKey));

	    //set child CheckBoxes according to group CheckBox states
	    for(Map<String, Boolean> childMap: adapter.childCheckStates.get(groupPosition)){
	        childMap.put(adapter.childCheckKey, groupMap.get(adapter.groupCheckKey));
	    }
	    adapter.updateSelectionState();
	    adapter.notifyDataSetChanged();			
	}

}
