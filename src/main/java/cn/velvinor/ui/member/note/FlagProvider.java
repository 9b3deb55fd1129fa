/*
 * Supplies the reader flag read by TocPagerManager and its panels.
 */
package cn.velvinor.ui.member.note;

public interface FlagProvider {
    int getReaderFlag();
}
