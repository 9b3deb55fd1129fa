/*
 * Orders file maps by the on-disk length of the file at each cxy_path, largest first.
 */
package cn.velvinor.fileimport;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

public class FileSizeComparator implements Comparator {
	final FileImportFragment panel;

	public FileSizeComparator(FileImportFragment panel) {
		this.panel = panel;
		
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 0;

		try {
		    Map node1 = (Map)lhs;
		    Map node2 = (Map)rhs;
		    
		    String lhsPath = node1.get("cxy_path").toString();
			String rhsPath = node2.get("cxy_path").toString();
			  
			File file1 = new File(lhsPath);
			File file2 = new File(rhsPath);
		    
	        // E.g. file1 of 10 bytes and file2 of 20: 20-10 > 0 gives 1, so file1 sorts after
	        // file2. File.length() gives 0 for a missing file, and exceptions leave the result at
	        // 0.
	        if(file2.length() - file1.length() < 0){
	            result = -1;
	        }else if(file2.length() - file1.length() > 0){
	            result = 1;
	        }
		} catch (Exception e) {

		}
		return result;
	}

}
