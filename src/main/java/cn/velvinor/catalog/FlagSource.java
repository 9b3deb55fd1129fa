package cn.velvinor.catalog;

/**
 * 提供 TocFragment 的阅读器标志
 */
public interface FlagSource {
    /**
     * Implementations return TocFragment's readerFlag as it is at call time.
     */
    public int getReaderFlag();
}
