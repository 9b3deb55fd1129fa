/*
 * Used when the TOC host is a ReaderActivity; it reads TocFragment.readerFlag afresh on every
 * call.
 */
package cn.velvinor.ui.member.note;

class ReaderFlagProvider implements FlagProvider {
    final TocFragment fragment;

    ReaderFlagProvider(TocFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getReaderFlag() {
        return fragment.readerFlag;
    }
}
