/*
 * Toggles one child's stored check flag, then sets its group's flag to true only when every child
 * in that group is checked. It then reports the new selected count through the adapter and redraws
 * the list.
 */
package cn.velvinor.fileimport;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

class ChildCheckClickListener implements View.OnClickListener {
	final FileExpandableAdapter adapter;
    private int groupPosition = 0;
    private int childPosition = 0;   

    public ChildCheckClickListener(FileExpandableAdapter adapter, int groupPosition, int childPosition){
    	this.adapter = adapter;
    	this.groupPosition = groupPosition;
    	this.childPosition = childPosition;
    }

	@Override
	public void onClick(View view) {
	    ArrayList<Map<String, Boolean>> childList = adapter.childCheckStates.get(groupPosition);
	    Map<String, Boolean> childHashMapTemp = childList.get(childPosition);
	    // Flips the model value rather than reading the CheckBox; the box is repainted from this
	    // map when notifyDataSetChanged rebinds the row.
	    childHashMapTemp.put(adapter.childCheckKey, !childHashMapTemp.get(adapter.childCheckKey));
	    boolean isAllChildSelected=true;
	    // Stops at the first unchecked child, e.g. children true,false,true leave
	    // isAllChildSelected false after the second entry.
	    for(Map<String, Boolean> childMap:childList){
	         boolean selected =childMap.get(adapter.childCheckKey);
	         if(!selected){
	             isAllChildSelected=false;
	             break;
	         }
	    }
	    Map<String, Boolean> groupMap = adapter.groupCheckStates.get(groupPosition);
	    groupMap.put(adapter.groupCheckKey, isAllChildSelected);
	    // Count is reported before the redraw so the hook sees the updated maps.
	    adapter.updateSelectionState();
	    adapter.notifyDataSetChanged();
	}
			
}
