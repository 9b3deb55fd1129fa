/*
 * Reports the TocFragment's readerFlag, read on each call, for the controller built when the host
 * is a WebReaderActivity.
 */
package cn.velvinor.catalog;

/**
 * 为 WebReaderActivity 提供 TocFragment 的阅读器标志
 */
class WebReaderFlagSource implements FlagSource {

    final TocFragment fragment;

    WebReaderFlagSource(final TocFragment tocFragment) {
        fragment = tocFragment;
    }

    @Override
    public int getReaderFlag() {
        return fragment.readerFlag;
    }
}
