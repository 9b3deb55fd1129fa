/*
 * Display data for a member badge: a visibility flag, a title, a type, and two text lines that are
 * used when useTwoLines is set.
 */
package cn.velvinor.subscription;

public class BadgeInfo {

    public boolean show = false;
    public String title = null;
    public String type = null;

    public String primaryText = null;
    public String secondaryText = null;
    public boolean useTwoLines = false;

    @Override
    public String toString() {
        return "isShow=" + show + " title=" + title + " type=" + type;
    }
}
