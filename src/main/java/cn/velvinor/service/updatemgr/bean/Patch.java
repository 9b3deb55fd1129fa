/*
 * Holds one update offer. Outside this package it is read-only, and set fills every field at once,
 * as PatchAdatper does. checkTime is when the offer was fetched.
 */
package cn.velvinor.service.updatemgr.bean;

/** An update offered by the server: build number, "force"/"optional" command, method 100 app / 101 module. */
public class Patch {
    private int build;
    private String cmd;
    private int updateMethod;
    private long checkTime;
    private String url;
    private String md5;

    public int getBuild() {
        return build;
    }

    public String getCmd() {
        return cmd;
    }

    public int getUpdateMethod() {
        return updateMethod;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Package-private so that only the deserializer in this package builds a Patch.
     */
    void set(int build, String cmd, int updateMethod, long checkTime, String url, String md5) {
        this.build = build;
        this.cmd = cmd;
        this.updateMethod = updateMethod;
        this.checkTime = checkTime;
        this.url = url;
        this.md5 = md5;
    }
}
