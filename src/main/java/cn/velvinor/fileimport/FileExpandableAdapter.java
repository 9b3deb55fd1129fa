/*
 * Expandable list adapter for files grouped under headings, with a checkbox on every group and
 * child row. Check states live in two parallel lists of one-entry maps built from groupNames and
 * childItems in the constructor, and the row views only mirror them. Listeners created in
 * getChildView and getGroupView change those maps, call updateSelectionState to push the
 * checked-child count to the onSelectionCountChanged hook, then call notifyDataSetChanged so rows
 * rebind. Subclasses must implement onChildClick for taps on a child row and may override the
 * count hook.
 */
package cn.velvinor.fileimport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iyd.reader.ReadingJoySWSW.junbo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Expandable Adapter
 */
public abstract class FileExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Every state map holds exactly one Boolean under one of these two keys, and the listeners
     * read and write through these same constants.
     */
    public final String groupCheckKey = "Group CheckBox";
    public final String childCheckKey = "Child CheckBox";
    private ArrayList<String> groupNames; 
    /**
     * childItems.get(g) holds the files shown under groupNames.get(g); the two lists are indexed
     * in step.
     */
    public ArrayList<ArrayList<FileInfo>> childItems;
    private Context mContext;
    /**
     * groupCheckStates.get(g) and childCheckStates.get(g).get(c) mirror row positions; they are
     * sized only in the constructor, from the list contents at that moment.
     */
    ArrayList<Map<String, Boolean>> groupCheckStates;
    public ArrayList<ArrayList<Map<String, Boolean>>> childCheckStates;
    
    public FileExpandableAdapter(ArrayList<String> groupNames, ArrayList<ArrayList<FileInfo>> childItems, Context context){
        this.groupNames = groupNames;
        this.childItems = childItems;
        mContext = context;
        // Initialize the check state of all checkboxes as unselected
        groupCheckStates = new ArrayList<Map<String, Boolean>>();
        childCheckStates = new ArrayList<ArrayList<Map<String, Boolean>>>();

        // The group count comes from groupNames, so childItems needs a list at each of those
        // indexes or get(i) throws.
        for(int i=0 ; i<this.groupNames.size() ; i++) {
            Map<String, Boolean> groupHashMap = new HashMap<String, Boolean>();
            groupHashMap.put(groupCheckKey, false);
            groupCheckStates.add(groupHashMap);

            ArrayList<Map<String, Boolean>> arrChildMaps = new ArrayList<Map<String, Boolean>>();
            for(int j=0; j<this.childItems.get(i).size() ; j++) {
                Map<String, Boolean> childHashMap = new HashMap<String, Boolean>();
                childHashMap.put(childCheckKey, false);
                arrChildMaps.add(childHashMap);
            }
            childCheckStates.add(arrChildMaps);		 
        }
        // Reports the starting count of 0; an override of onSelectionCountChanged runs here before
        // the subclass constructor body has finished.
        updateSelectionState();
    }
    
    /**
     * Builds a checkbox button that shows one drawable for enabled-unchecked and the other for
     * enabled-checked; StateListDrawable uses the first state set that matches.
     */
    private Drawable createCheckDrawable(Drawable uncheckedDrawable,
			Drawable checkedDrawable) {
		StateListDrawable drawable = new StateListDrawable();

		drawable.addState(new int[] { -android.R.attr.state_checked,						
				android.R.attr.state_enabled}, uncheckedDrawable);
		drawable.addState(new int[] { android.R.attr.state_checked,
				android.R.attr.state_enabled}, checkedDrawable);
		return drawable;
	}   
    
	/**
	 * Empty hook; subclasses override it to receive the number of checked children after each
	 * updateSelectionState call.
	 */
	public void onSelectionCountChanged(int selectedCount) {

	}

	/**
	 * Called by the constructor and by both check listeners after they change state; setAllChecked
	 * does not call it.
	 */
	final void updateSelectionState() {
		int selectedCount = countSelectedChildren();
		onSelectionCountChanged(selectedCount);
	}
	
    /**
     * Counts true child flags across all groups and treats a missing value as unchecked, e.g.
     * groups [[true,false],[true]] give 2.
     */
    public int countSelectedChildren() {
        int count = 0;
        for (ArrayList<Map<String, Boolean>> container : childCheckStates) {
            for (Map<String, Boolean> child : container) {
                Boolean v = child.get(childCheckKey);
                if (v != null && v) count++;
            }
        }
        return count;
    }
    
    /**
     * Returns false for a null or empty list; otherwise returns true only if every group flag is
     * true. For example, [true,false,true] stops at index 1 and returns false.
     */
    public boolean isAllGroupsChecked() {
    	boolean result = false;
    	if(groupCheckStates != null) {
    		for(int i=0;i<groupCheckStates.size();i++) {
    			result = groupCheckStates.get(i).get(groupCheckKey);
    			
    			if(!result) {
    				break;
    			}
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Writes the same flag to every group and child map; it neither reports the count nor redraws,
     * so the caller must do both.
     */
    public void setAllChecked(boolean isChecked) {
    	for(Map<String,Boolean> g: groupCheckStates) {
    		g.put(groupCheckKey, isChecked);
    	}
    	    	
        for (ArrayList<Map<String, Boolean>> container : childCheckStates) {    	    
            for (Map<String, Boolean> child : container) {        	    
        	    child.put(childCheckKey, isChecked);        	            		 
            }
        }
    }
    
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the child position, so they are unique only within one group; group
        // ids are likewise positions.
        return childPosition;
    }
    
    /**
     * Binds one child row: views are inflated and cached on first use, or taken from a recycled
     * row's tag. The row then gets its icon, name, size and check state, plus new listeners that
     * carry this row's positions.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        ChildViewHolder holder;

        // A null convertView means the list has no recycled row to reuse, so the layout is
        // inflated and its views cached in a new holder.
        if(row == null) {    	    	    	   	    	    		
            holder = new ChildViewHolder(this);
            LayoutInflater inflater=LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.util_file_item2, null);
            holder.icon = (ImageView) row.findViewById(R.id.cxy_lietubiao);
            holder.nameView = (TextView) row.findViewById(R.id.cxy_text);
            holder.sizeView = (TextView) row.findViewById(R.id.cxy_size);
            holder.checkBox = (CheckBox) row.findViewById(R.id.cb);           
            holder.checkBox.setButtonDrawable(createCheckDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_nosel), mContext.getResources().getDrawable(R.drawable.checkbox_sel)));
            holder.frameLayout = (FrameLayout)row.findViewById(R.id.bookItemFrameLayout);
            holder.frameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            row.setTag(holder);
        } else {
            holder = (ChildViewHolder) row.getTag();
        }   
        FileInfo node = childItems.get(groupPosition).get(childPosition);
        
        String name = node.fileName;
        // Shows the plain string form of fileSize, with no unit or formatting added.
        String sizeVal = node.fileSize + "";
        String id=name;
        // The extension starts at the last dot and includes it, e.g. "a.b.TXT" gives ".TXT", which
        // the checks below match ignoring case.
        String extension=id.substring(id.lastIndexOf("."),id.length());
        if(extension!=null&&!extension.trim().equals("")){
            // Only these four extensions set an icon; any other extension leaves whatever icon the
            // view already holds.
            if(extension.trim().equalsIgnoreCase(".txt")){
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.import_book_txt));
            }else if(extension.trim().equalsIgnoreCase(".pdf")){
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.import_book_pdf));
            }else if(extension.trim().equalsIgnoreCase(".epub")){
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.import_book_epub));
            }else if(extension.trim().equalsIgnoreCase(".umd")){
                holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.import_book_umd));
            }
        }
        holder.nameView.setText(name);
        holder.sizeView.setText(sizeVal);
        // State is read from the model on every bind because recycled rows still show the previous
        // row's check state.
        holder.checkBox.setChecked((boolean)childCheckStates.get(groupPosition).get(childPosition).get(childCheckKey));
        
        // New listeners on every bind, because a recycled row's old listeners would still carry
        // another row's positions.
        ChildCheckClickListener onCLick = new ChildCheckClickListener(this, groupPosition, childPosition);
        holder.checkBox.setOnClickListener(onCLick);        
        
        // A tap on the frame, as opposed to the checkbox, goes to onChildClick.
        ChildItemClickListener itemClick = new ChildItemClickListener(this, groupPosition, childPosition);
        holder.frameLayout.setOnClickListener(itemClick);
        
        return row;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child counts are read live from childItems, while check-state maps keep the sizes taken
        // at construction.
        return childItems.get(groupPosition).size();
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }
    
    @Override
    public int getGroupCount() {
        return groupNames.size();
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    /**
     * Binds a group header the same way child rows are bound, with a group-wide check listener;
     * the icon view is looked up but not set here.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;
        GroupViewHolder holder;
        if(row == null) {
            holder = new GroupViewHolder(this);
            LayoutInflater inflater=LayoutInflater.from(mContext);
            row = inflater.inflate(R.layout.import_book_group, null);
            holder.icon = (ImageView) row.findViewById(R.id.cxyGroupImageView);            
            holder.titleView = (TextView) row.findViewById(R.id.cxyGroupText);
            
            holder.checkBox = (CheckBox) row.findViewById(R.id.cbGroup);
            holder.checkBox.setButtonDrawable(createCheckDrawable(mContext.getResources().getDrawable(R.drawable.checkbox_nosel), mContext.getResources().getDrawable(R.drawable.checkbox_sel)));
            holder.frameLayout = (FrameLayout)row.findViewById(R.id.importGroupFrameLayout);
            holder.frameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            row.setTag(holder);    	            
        } else {
            holder = (GroupViewHolder) row.getTag();
        }
        
        String title = (String) getGroup(groupPosition);
        // Drops the first character of the group name and upper-cases the rest, e.g. "xbooks" is
        // shown as "BOOKS".
        String label = title.substring(1);
        // 22 is in scaled pixels, the unit TextView.setTextSize(float) uses.
        holder.titleView.setTextSize(22);
        holder.titleView.setText(label.toUpperCase());
               
        // Unboxes the stored flag, so the map must hold a value for this group.
        holder.checkBox.setChecked((boolean)groupCheckStates.get(groupPosition).get(groupCheckKey));
        
        // Rebuilt on every bind so a recycled header toggles the group it now shows.
        GroupCheckClickListener onCLick = new GroupCheckClickListener(this, groupPosition);
        holder.checkBox.setOnClickListener(onCLick);
        
        
        return row;
    }
    
    
    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Invoked by ChildItemClickListener when a child row's frame is tapped; what happens to the
     * file is left to the subclass.
     */
    public abstract void onChildClick(int groupPosition, int childPosition);
}
