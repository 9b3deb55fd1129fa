package cn.velvinor.service.updatemgr.utils;

/** Texts of the update manager, by number. */
public class StringMgr {
    public static String getStr(int id) {
        switch (id) {
            case 114: return "新版本已下载完成，点击安装";
            case 121: return "阅读器新版本已下载完成，点击安装";
            default: return "";
        }
    }
}
