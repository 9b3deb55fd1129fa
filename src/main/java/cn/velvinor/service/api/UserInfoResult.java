/*
 * A plain data holder with no behaviour. Counts and point values such as fansCount and remainPoint
 * are kept as text, so callers must parse them before doing arithmetic.
 */
package cn.velvinor.service.api;

/**
 * The user's account and profile as the server reports it (ApiHelper.parseUserInfo).
 */
public class UserInfoResult {
    public String userId;
    public String accountId;
    public String nickName;
    public String logoUrl;
    public String sign;
    public String gradeLevel;
    public String gradeName;
    public String fansCount;
    public String attentionCount;
    public String privateMessageCount;
    public String shelfRankSummary;
    public boolean hasNewFlag;
    public String remainPoint;
    public String defPoint;
    public String unit;
    public String userState;
}
