/*
 * Contract for an import source: refresh, selected and root paths, emptiness.
 */
package cn.velvinor.fileimport;

public interface ImportSource {
	void refresh();
	String getSelectedPath();
	String getRootPath();
	boolean isEmpty();
}
