/*
 * Orders file maps by their cxy_modifyTime value, parsed as a long, oldest first.
 */
package cn.velvinor.fileimport;

import java.util.Comparator;
import java.util.Map;

public class ModifyTimeDescComparator implements Comparator {
	final FileImportFragment panel;

	public ModifyTimeDescComparator(FileImportFragment panel) {
		this.panel = panel;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;

		try {
		    Map node1 = (Map)lhs;
		    Map node2 = (Map)rhs;
		    Long file1Modify = Long.parseLong(node1.get("cxy_modifyTime").toString());
	        Long file2Modify = Long.parseLong(node2.get("cxy_modifyTime").toString());
	        
	        // E.g. 100 versus 200: 100-200 < 0 gives -1, so the older entry sorts first. Missing
	        // or unparseable values are caught and give 0.
	        if(file1Modify - file2Modify < 0){
	            result = -1;
	        }else if(file1Modify - file2Modify > 0){
	            result = 1;
	        }
		} catch (Exception e) {

		}
		return result;
	}

}
