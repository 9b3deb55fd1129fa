/*
 * Orders FileInfo rows with selected entries ahead of unselected ones, then by fileName under a
 * Chinese-locale Collator.
 */
package cn.velvinor.disk;

import java.text.Collator;
import java.util.Locale;
import java.util.Comparator;

import cn.velvinor.fileimport.FileInfo;

/**
 * Folders first, then file names in Chinese (pinyin) collation order.
 */
class ChineseNameComparator implements Comparator<FileInfo>
{
  private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

  /**
   * owner is accepted but not kept.
   */
  ChineseNameComparator( final DiskFileListFragment owner )
  {
  }

  @Override
  public int compare( FileInfo a, FileInfo b )
  {
    if ( a.selected != b.selected )
      return a.selected ? -1 : 1;
    int cmp;
    // A null fileName compares as an empty string rather than throwing.
    cmp = COLLATOR.compare(a.fileName == null ? "" : a.fileName, b.fileName == null ? "" : b.fileName);
    return cmp;
  }
}
