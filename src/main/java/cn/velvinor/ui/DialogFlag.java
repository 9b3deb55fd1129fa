/*
 * Choices that createWithFlag reads to set cancelling and which progress views show.
 */
package cn.velvinor.ui;

public enum DialogFlag {
    /**
     * 无标识
     */
    COMMON_FLAG,
    /**
     * 禁止取消
     */
    FORBID_CANCEL_FLAG,
    /**
     * 下载文件
     */
    DOWNLOAD_FILE_FLAG
}
