/*
 * Orders FileInfo entries with selected set ahead of the rest, then by lastModified from smallest
 * to largest.
 */
package cn.velvinor.disk;

import java.util.Comparator;

import cn.velvinor.fileimport.FileInfo;

/**
 * Folders first, then the oldest file first.
 */
class FileTimeAscComparator implements Comparator<FileInfo>
{

  FileTimeAscComparator( final DiskFileListFragment owner )
  {
  }

  @Override
  public int compare( FileInfo a, FileInfo b )
  {
    if ( a.selected != b.selected )
      return a.selected ? -1 : 1;
    int cmp;
    // Long.compare gives the sign without subtraction overflow; entries with lastModified 0, as an
    // unreadable date gives, sort first.
    cmp = Long.compare(a.lastModified, b.lastModified);
    return cmp;
  }
}
