package cn.velvinor.service.api;

/**
 * The user the server registered for this device (ApiHelper.parseMiverelUser).
 */
public class MiverelUser {
    public String userId;
    public String uuid;
    public String isSetPwd;
    public String pwd;
}
