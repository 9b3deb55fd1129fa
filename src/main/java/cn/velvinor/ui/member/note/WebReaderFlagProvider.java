/*
 * Used when the TOC host is not a ReaderActivity; it reads TocFragment.readerFlag afresh on every
 * call.
 */
package cn.velvinor.ui.member.note;

class WebReaderFlagProvider implements FlagProvider {
    final TocFragment fragment;

    WebReaderFlagProvider(TocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getReaderFlag() {
        return fragment.readerFlag;
    }
}
