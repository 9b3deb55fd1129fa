/*
 * Plain value holder for a share entry's name, resource id, annotation id and annotated flag, all
 * set by the constructor.
 */
package cn.velvinor.share;

public class ShareItem {
    public String name;
    public int resourceId;
    public long annotationId;
    public boolean annotated;

    public ShareItem(String name, int resourceId, long annotationId,
            boolean annotated) {
        this.name = name;
        this.resourceId = resourceId;
        this.annotationId = annotationId;
        this.annotated = annotated;
    }
}
