package cn.velvinor.service.updatemgr.utils;

/** The notification shown for one update url. */
public class NotificationInfo {
    public int index;
}
