/*
 * Reports the TocFragment's readerFlag, read on each call, for the controller built when the host
 * is a ReaderActivity.
 */
package cn.velvinor.catalog;

/**
 * 为 ReaderActivity 提供 TocFragment 的阅读器标志
 */
class ReaderActivityFlagSource implements FlagSource {

    final TocFragment fragment;

    ReaderActivityFlagSource(final TocFragment tocFragment) {
        fragment = tocFragment;
    }

    @Override
    public int getReaderFlag() {
        return fragment.readerFlag;
    }
}
