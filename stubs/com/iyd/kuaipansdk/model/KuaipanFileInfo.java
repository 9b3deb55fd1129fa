// Stand-in for the Kuaipan SDK (remote file entry).
package com.iyd.kuaipansdk.model;

import java.io.Serializable;

public class KuaipanFileInfo implements Serializable {
    public boolean isDirectory;
    public String filePath;
    public String md5;
    public String fileName;
    public String modifyTime;
    public String size;
}
