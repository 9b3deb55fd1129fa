/*
 * Mutable holder that a provider and its listeners fill in stages before passing it to
 * LoginCallback. Each provider keeps one instance and reuses it across its callbacks.
 */
package cn.velvinor.login;

public class LoginResult {
    /**
     * Set false on cancel, error or an empty response. QQ sets it true once user info arrives.
     */
    public boolean success;
    public String nickname;
    public String figureUrl;
    public String gender;
    public String vip;
    public String level;
    public String action;

    public String accessToken;
    public String refreshToken;
    public String expiresIn;
    public String description;
    public String location;
    public String createDate;
    public String extraInfo;
    public String extraData;
    public String extraValue;

    public String openId;
    public String appId;

    public String country;


    @Override
    public String toString() {
        // Tokens print as *** or null, so this string does not contain their values.
        return "result=" + success + " nickname=" + nickname + " figureurlQq1=" + figureUrl + " gender=" + gender + " vip=" + vip + " level=" + level + " appId=" + appId +
                " openId=" + openId + " accessToken=" + (accessToken == null ? null : "***") + " refreshToken=" + (refreshToken == null ? null : "***") + " expiresIn=" + expiresIn
                + " description=" + description + " action=" + action;
    }
}
