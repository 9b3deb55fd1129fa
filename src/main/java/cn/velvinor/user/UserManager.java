/*
 * Most accessors wrap one persistent key-value store: each key gets a "um_" prefix, text reads
 * default to "" and writes store null as "". setUser also binds the user to the current IMSI under
 * "imsi_user_<imsi>", which getRegisterUser and getUserByImsi read back. Several getters fall back
 * when the stored text is empty: appid to AppConfig, version to ApiHelper and the shelf tag to
 * "最近阅读". IMEI, channel and screen size are read from DeviceInfo instead.
 */
package cn.velvinor.user;

import cn.velvinor.app.AppConfig;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.api.ApiHelper;
import cn.velvinor.service.iydsys.DeviceInfo;

/**
 * The signed-in user, the SIM identity and the session, kept in ReadingJoyApp.sysService so they
 * outlive the process. Unset text values read as "".
 */
public class UserManager {

    /**
     * getShelfTag returns this when no tag is stored; ShowAllBooksClickListener stores "全部"
     * instead.
     */
    private static final String LAST_READ = "最近阅读";

    /**
     * A missing key reads as "" rather than null, which lets getAppId, getVersion and getShelfTag
     * call length() on the result directly.
     */
    private static String get(String key) {
        return ReadingJoyApp.sysService.getString("um_" + key, "");
    }

    /**
     * Null is stored as "", so a put of null reads back the same as a key never set; e.g.
     * setUser(null) leaves getUSER() returning "".
     */
    private static void put(String key, String value) {
        ReadingJoyApp.sysService.putString("um_" + key, value == null ? "" : value);
    }

    /** The current user id, "" when there is none. */
    public static String getUSER() {
        return get("user");
    }

    /** Makes the id the current user and binds it to the IMSI in use. */
    public static void setUser(String userId) {
        // The current user is written even when empty. The binding below needs both a non-empty
        // IMSI and a non-empty user id, so with no IMSI set no binding is made.
        put("user", userId);
        String imsi = getIMSI();
        if (imsi.length() > 0 && userId != null && userId.length() > 0) {
            put("imsi_user_" + imsi, userId);
        }
    }

    /** The user registered for the IMSI in use. */
    public static String getRegisterUser() {
        // Returns "" when no user was ever bound to this IMSI, or when getIMSI() is "".
        return getUserByImsi(getIMSI());
    }

    public static String getUserByImsi(String imsi) {
        // A null IMSI returns "" at once instead of reading the key "um_imsi_user_null".
        return imsi == null ? "" : get("imsi_user_" + imsi);
    }

    public static String getIMSI() {
        return get("imsi");
    }

    public static void setImsi(String imsi) {
        put("imsi", imsi);
    }

    /** The IMSI kept for a phone without SIM ("nosim_..."), or the last one adopted. */
    public static String getStoredImsi() {
        return get("stored_imsi");
    }

    public static void setStoredImsi(String imsi) {
        put("stored_imsi", imsi);
    }

    /** Identity used without a SIM: "nosim_" and the install id. */
    public static String getDefaultImsi() {
        // Built from a fresh DeviceInfo on each call and not stored here; setStoredImsi is the
        // setter that keeps a value.
        return "nosim_" + new DeviceInfo(ReadingJoyApp.appInstance).getInstallId();
    }

    public static String getIMEI() {
        // Read from the device on each call; no setter here changes it.
        return DeviceInfo.getImei(ReadingJoyApp.appInstance);
    }

    public static String getAppId() {
        String id = get("appid");
        // A stored appid wins; an empty or unset one falls back to AppConfig's "appid".
        return id.length() > 0 ? id : AppConfig.getValue("appid");
    }

    public static String getVersion() {
        String v = get("version");
        // The same fallback as getAppId: an empty stored version yields ApiHelper.version.
        return v.length() > 0 ? v : ApiHelper.version;
    }

    public static String getChannelId() {
        return DeviceInfo.getChannel(ReadingJoyApp.appInstance);
    }

    public static String getChannelType() {
        return get("channel_type");
    }

    public static String getChannelIdPreset() {
        return AppConfig.getValue("channel_id_preset");
    }

    public static String getPresetChannelNum() {
        return get("preset_channel_num");
    }

    public static String getCookie() {
        return get("cookie");
    }

    public static String getSessionId() {
        return get("session_id");
    }

    public static void setSessionId(String id) {
        put("session_id", id);
    }

    public static void setToken(String token) {
        put("token", token);
    }

    public static void setAccount(String account) {
        put("account", account);
    }

    public static void setAccountId(String id) {
        put("account_id", id);
    }

    public static void setBindPhone(String phone) {
        put("bind_phone", phone);
    }

    public static String getNickName() {
        return get("nick_name");
    }

    public static void setNickName(String name) {
        put("nick_name", name);
    }

    public static String getSign() {
        return get("sign");
    }

    public static void setSign(String sign) {
        put("sign", sign);
    }

    public static String getFansCount() {
        return get("fans_count");
    }

    public static void setFansCount(String count) {
        put("fans_count", count);
    }

    public static String getAttentionCount() {
        return get("attention_count");
    }

    public static void setAttentionCount(String count) {
        put("attention_count", count);
    }

    public static String getPrivateMessageCount() {
        return get("private_message_count");
    }

    public static void setPrivateMessageCount(String count) {
        put("private_message_count", count);
    }

    public static String getGradeLevel() {
        return get("grade_level");
    }

    public static void setGradeLevel(String level) {
        put("grade_level", level);
    }

    public static String getGradeName() {
        return get("grade_name");
    }

    public static void setGradeName(String name) {
        put("grade_name", name);
    }

    public static String getShelfRankSummary() {
        return get("shelf_rank_summary");
    }

    public static void setShelfRankSummary(String summary) {
        put("shelf_rank_summary", summary);
    }

    public static String getRemainPoint() {
        return get("remain_point");
    }

    public static void setRemainPoint(String point) {
        put("remain_point", point);
    }

    public static void setUserState(String state) {
        put("user_state", state);
    }

    /** "true" once the user is activated. */
    public static String getActiveStatus() {
        return get("active_status");
    }

    public static void setActiveStatus(String status) {
        put("active_status", status);
    }

    public static void setRegSmsTo(String to) {
        put("reg_sms_to", to);
    }

    public static void setRegSmsContent(String content) {
        put("reg_sms_content", content);
    }

    public static String getRemoval() {
        return get("removal");
    }

    public static String getOperateNo() {
        return get("operate_no");
    }

    public static String getCodeNumber() {
        return get("code_number");
    }

    /** Number the activation SMS goes to. */
    public static String getAssociateNumber() {
        return get("associate_number");
    }

    public static String getAssociateBody() {
        return get("associate_body");
    }

    /** Local copy of the user's picture. */
    public static String getAvatarPath() {
        return get("avatar_path");
    }

    public static void saveAvatarPath(String path) {
        put("avatar_path", path);
    }

    /**
     * Boolean flags skip get and put but use the same "um_" prefix. This one defaults to false,
     * and PrivateMsgClickListener clears it.
     */
    public static boolean hasNewFlag() {
        return ReadingJoyApp.sysService.getBoolean("um_new_flag", false);
    }

    public static void setNewFlag(boolean flag) {
        ReadingJoyApp.sysService.putBoolean("um_new_flag", flag);
    }

    public static boolean isSoundOn() {
        // Sound defaults to on when the key has never been written.
        return ReadingJoyApp.sysService.getBoolean("um_sound_on", true);
    }

    public static void setSoundOn(boolean on) {
        ReadingJoyApp.sysService.putBoolean("um_sound_on", on);
    }

    public static void setReaderOpened(boolean opened) {
        ReadingJoyApp.sysService.putBoolean("um_reader_opened", opened);
    }

    public static void setShowMember(boolean show) {
        ReadingJoyApp.sysService.putBoolean("um_show_member", show);
    }

    public static boolean needSyncRecentBook() {
        // Defaults to true, so a recent-book sync is needed until setNeedSyncRecentBook(false) is
        // called.
        return ReadingJoyApp.sysService.getBoolean("um_sync_recent_book", true);
    }

    public static void setNeedSyncRecentBook(boolean need) {
        ReadingJoyApp.sysService.putBoolean("um_sync_recent_book", need);
    }

    /** The shelf tag (category) being shown; "最近阅读" (last read) by default. */
    public static String getShelfTag() {
        String tag = get("shelf_tag");
        // A stored "" (for example after setShelfTag(null)) also yields the default.
        return tag.length() > 0 ? tag : LAST_READ;
    }

    public static void setShelfTag(String tag) {
        put("shelf_tag", tag);
    }

    public static int getScreenWidth() {
        // A new DeviceInfo is built on each call, so sizes are not cached.
        return new DeviceInfo(ReadingJoyApp.appInstance).getScreenWidth();
    }

    public static int getScreenHeight() {
        return new DeviceInfo(ReadingJoyApp.appInstance).getScreenHeight();
    }

    /** A new id for a book file without a server id. */
    public static synchronized String newLocalBookId() {
        // The sequence starts at 0, so the first id is "local_1". The method is synchronized so
        // that two callers cannot read the same value and return duplicate ids. The new value is
        // stored before the id is returned.
        long next = ReadingJoyApp.sysService.getLong("um_local_book_seq", 0) + 1;
        ReadingJoyApp.sysService.putLong("um_local_book_seq", next);
        return "local_" + next;
    }

    /** The splash need not wait for the server: a user exists and there is no network to ask. */
    public static boolean shouldOpenBookCity() {
        // A signed-in user without network gets true; a signed-in user with network, or no user at
        // all, gets false.
        return getUSER().length() > 0 && !AppConfig.isAvailable();
    }

    public static void resetBalance() {
        // Resets store "" instead of removing the key, which the getters read the same as unset.
        put("remain_point", "");
    }

    public static void resetVipState() {
        put("vip_state", "");
    }

    public static void resetLoginState() {
        put("login_state", "");
    }

    public static void resetBindState() {
        put("bind_state", "");
    }
}
