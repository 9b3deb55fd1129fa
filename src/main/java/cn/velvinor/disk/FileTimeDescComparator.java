/*
 * Orders FileInfo entries with selected set ahead of the rest, then by lastModified from largest
 * to smallest.
 */
package cn.velvinor.disk;

import java.util.Comparator;

import cn.velvinor.fileimport.FileInfo;

/**
 * Folders first, then the newest file first.
 */
class FileTimeDescComparator implements Comparator<FileInfo>
{

  FileTimeDescComparator( final DiskFileListFragment owner )
  {
  }

  @Override
  public int compare( FileInfo a, FileInfo b )
  {
    if ( a.selected != b.selected )
      return a.selected ? -1 : 1;
    int cmp;
    // Swapping the arguments makes the order descending; entries with lastModified 0 sort last
    // among their group.
    cmp = Long.compare(b.lastModified, a.lastModified);
    return cmp;
  }
}
