/*
 * Serializable holder for one found file. The file list adapter fills only name, path and size,
 * and toString prints just those three.
 */
package cn.velvinor.fileimport;

import java.io.Serializable;

public class FileInfo implements Serializable{
     public boolean selected;

     public String fileName;   //文件名

     public String filePath;   //文件路径

     public String fileSize;   //文件大小

     public boolean hidden;

     public boolean readOnly;

     public boolean favorite;

     public boolean pinned;

     public long createdTime;

     public long lastModified;

     public boolean checked;

     public String extension;

     @Override
     public String toString() {
          // Example: name a.txt, path /sd/a.txt and size 1K give "fileName : a.txt///filePath :
          // /sd/a.txt/// fileSize : 1K", with a space only after the second separator.
          StringBuilder s = new StringBuilder("fileName : ");
          s.append(fileName);
          s.append("///");
          s.append("filePath : ");
          s.append(filePath);
          s.append("/// ");
          s.append("fileSize : ");
          s.append(fileSize);
          return s.toString();
     }

 }
