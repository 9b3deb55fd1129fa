package cn.velvinor.service.api;

/**
 * A shelf folder (category) of a user. createDate is the creation time in ms, as text.
 */
public class BookGroup {
    public String id;
    public String name;
    public String createDate;
    public int serverId;
    public String userId;
}
