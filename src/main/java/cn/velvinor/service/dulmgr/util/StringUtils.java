/*
 * Returns fixed Chinese texts by number, with no locale lookup. The numbers are not contiguous,
 * and any number without its own case, such as 1002, gets the same fallback text.
 */
package cn.velvinor.service.dulmgr.util;

/** Texts of the transfer manager, by number (toasts, ticker, buttons). */
public class StringUtils {
    public static String getStr(int id) {
        switch (id) {
            case 1001: return "下载地址为空";
            case 1003: return "文件不存在";
            case 1004: return "下载失败";
            case 1019: return "开始下载";
            case 1021: return "任务创建失败";
            case 1022: return "网络异常，请稍后重试";
            case 1032: return "上传失败";
            case 1033: return "开始";
            case 1034: return "删除";
            case 1038: return "没有要上传的文件";
            case 1040: return "开始上传";
            case 1041: return "任务已在进行中";
            case 1042: return "暂停";
            default: return "操作失败";
        }
    }
}
