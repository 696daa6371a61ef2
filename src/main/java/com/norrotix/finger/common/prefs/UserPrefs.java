/*
 * Keeps the user's profile, login identity, sign-in and reward counters, tutorial flags and other
 * app state in the private SharedPreferences file "finger". One SharedPreferences instance and one
 * Editor are created in the constructor and shared by every method. Each setter puts one value and
 * commits at once, while saveUserInfo and clearUserInfo batch many puts into one commit and then
 * set the saved-user-data flag in a second commit. Getters read straight from the preferences with
 * per-method defaults, and the methods at the end are aliases that forward to the core accessors.
 */
package com.norrotix.finger.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrotix.finger.common.CityLocator;
import com.norrotix.finger.common.model.UserInfo;
import com.norrotix.finger.framework.net.DateUtil;

public class UserPrefs {
    
    public static final String KEY_MAC = "mac";

    public static final String KEY_IS_SAFE_HINT = "issafehint";

    public static final String KEY_LAST_LOGIN_ACCOUNT = "last_loginaccount";
    
    private SharedPreferences prefs;
    /**
     * One editor is reused for the object's lifetime. Every method that puts also commits before
     * returning, so no write is left pending for a later call to flush.
     */
    private SharedPreferences.Editor editor;
    /**
     * Used only by getCurLocationCity, to hand to CityLocator when no city is stored.
     */
    private Context context;

    /**
     * Opens the file in private mode and creates the shared editor; the constructor writes
     * nothing.
     */
    public UserPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("finger", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 保存用户信息，保存成功后标记已保存用户数据
     */
    public boolean saveUserInfo(Context context, UserInfo userInfo) {
        // A null userInfo returns false with nothing written. Otherwise all 24 values are put and
        // committed together, and the saved-user-data flag is set in a second commit only when the
        // first reports success. The context parameter is not used.
        boolean isSuccess = false;
        if (userInfo == null) {
            return isSuccess;
        }
        // These key strings equal the KEY_ constants declared below (for example "professinal" is
        // KEY_PROFESSION), so values saved here can also be read through the generic getters with
        // those constants.
        editor.putString("uid", userInfo.userId);
        editor.putString("headImage", userInfo.headImage);
        editor.putString("account", userInfo.account);
        editor.putString("nick", userInfo.nickname);
        editor.putString("userpwd", userInfo.password);
        editor.putString("sex", userInfo.sex);
        editor.putString("birthday", userInfo.birthday);
        editor.putString("address", userInfo.address);
        editor.putString("country", userInfo.country);
        editor.putString("province", userInfo.province);
        editor.putString("city", userInfo.city);
        editor.putInt("level", userInfo.level);
        editor.putInt("curExperence", userInfo.experience);
        editor.putInt("topExperence", userInfo.topExperience);
        // goldCoin is stored under "gold", while getGold and setGold below use KEY_SCORE, the key
        // that userInfo.score is written to further down.
        editor.putInt("gold", userInfo.goldCoin);
        editor.putString("payType", userInfo.payPattern);
        editor.putString("payTypeAccount", userInfo.payAccount);
        editor.putString("professinal", userInfo.job);
        editor.putString("education", userInfo.education);
        editor.putString("marriage", userInfo.marital);
        editor.putString("constelation", userInfo.constellation);
        editor.putString("addTime", userInfo.registTime);
        editor.putInt("score", userInfo.score);
        editor.putString("invite_num", userInfo.inviteCode);

        // commit writes synchronously and returns whether the values reached storage; the flag
        // below depends on that result.
        isSuccess = editor.commit();
        if (isSuccess) {
            setSaveUserData(true);
        }
        return isSuccess;
    }

    /**
     * 清除用户信息及相关统计，清除成功后取消已保存用户数据标记
     */
    public boolean clearUserInfo(Context context) {
        // Overwrites rather than removes: strings become "" and numbers 0, so after a clear
        // loadUserInfo reads 0 for level, experience and gold instead of its -1 defaults.
        // Counters, ranking and post percentage are reset in the same commit, and the
        // saved-user-data flag is cleared only if that commit succeeds. The last-login account,
        // mac, "pwd" and tutorial flags are left untouched, so they survive a logout.
        editor.putString("uid", "");
        editor.putString("headImage", "");
        editor.putString("account", "");
        editor.putString("nick", "");
        editor.putString("userpwd", "");
        editor.putString("sex", "");
        editor.putString("birthday", "");
        editor.putString("address", "");
        editor.putString("country", "");
        editor.putString("province", "");
        editor.putString("city", "");
        editor.putInt("level", 0);
        editor.putInt("curExperence", 0);
        editor.putInt("topExperence", 0);
        editor.putInt("gold", 0);
        editor.putString("payType", "");
        editor.putString("payTypeAccount", "");
        editor.putString("professinal", "");
        editor.putString("education", "");
        editor.putString("marriage", "");
        editor.putString("constelation", "");
        editor.putString("addTime", "");
        // 清除最近签到时间
        editor.putLong(KEY_LAST_SIGNIN, -1);
        editor.putInt(KEY_SCORE, 0);
        editor.putInt(KEY_SIGN_NUM, 0);
        editor.putInt(KEY_SIGN_GOLD_TODAY, 0);
        editor.putInt(KEY_SIGN_GOLD_TOMORROW, 0);
        editor.putString(KEY_INVITE_NUM, "");
        editor.putInt(KEY_MY_GIFT_COUNT, 0);
        editor.putInt(KEY_MY_GIFT_UNACCEPT, 0);
        editor.putInt(KEY_MY_FAVORITE_COUNT, 0);
        editor.putInt(KEY_MY_BUY_COUNT, 0);
        editor.putInt(KEY_MY_UNREAD_MESSAGE, 0);
        editor.putInt(KEY_TODAY_GOLD, 0);
        editor.putInt(KEY_CUR_ACCUMULATE, 0);
        editor.putFloat(KEY_POST_PERCENT, 0.0f);
        editor.putInt(KEY_MY_RANKING, 0);

        if (editor.commit()) {
            setSaveUserData(false);
            return true;
        }
        return false;
    }

    public UserInfo loadUserInfo(Context context) {
        // Always builds a fresh UserInfo and never returns null; the context parameter is not
        // used. Keys never written read as -1 for level, experience, top experience and gold, and
        // as 0 for score.
        UserInfo info = new UserInfo();
        info.userId = prefs.getString("uid", "");
        info.headImage = prefs.getString("headImage", "");
        info.account = prefs.getString("account", "");
        info.nickname = prefs.getString("nick", "");
        info.password = prefs.getString("userpwd", "");
        info.sex = prefs.getString("sex", "");
        info.address = prefs.getString("address", "");
        info.country = prefs.getString("country", "");
        info.province = prefs.getString("province", "");
        info.city = prefs.getString("city", "");
        info.level = prefs.getInt("level", -1);
        info.experience = prefs.getInt("curExperence", -1);
        info.topExperience = prefs.getInt("topExperence", -1);
        info.goldCoin = prefs.getInt("gold", -1);
        info.payPattern = prefs.getString("payType", "");
        info.payAccount = prefs.getString("payTypeAccount", "");
        info.job = prefs.getString("professinal", "");
        info.education = prefs.getString("education", "");
        info.marital = prefs.getString("marriage", "");
        info.constellation = prefs.getString("constelation", "");
        info.registTime = prefs.getString("addTime", "");
        info.score = prefs.getInt(KEY_SCORE, 0);
        info.inviteCode = prefs.getString(KEY_INVITE_NUM, "");

        // Age is derived from the stored birthday: "0000-00-00" gives 0, and anything else goes
        // through DateUtil. If parsing or the age calculation throws, age keeps whatever value
        // UserInfo started with.
        info.birthday = prefs.getString("birthday", "");
        try {
            if ("0000-00-00".equals(info.birthday)) {
                info.age = 0;
            } else {
                info.age = DateUtil.getAge(DateUtil.parseDate(info.birthday));
            }
        } catch (Exception e) {
        }
        return info;
    }

    public void setUid(String uid) {
        editor.putString("uid", uid).commit();
    }

    public String getUid() {
        return prefs.getString("uid", "");
    }

    public void setAccount(String account) {
        // Every account set here is also recorded as the last login account, in a separate commit.
        // clearUserInfo does not reset that record, so it outlasts logout.
        setLastLoginAccount(account);
        editor.putString("account", account).commit();
    }

    public String getAccount() {
        return prefs.getString("account", "");
    }

    public void setLastLoginAccount(String account) {
        editor.putString("last_loginaccount", account).commit();
    }

    public String getLastLoginAccount() {
        return prefs.getString("last_loginaccount", "");
    }

    public void setPwd(String pwd) {
        // Writes "pwd", a different key from the "userpwd" used by saveUserInfo, loadUserInfo and
        // clearUserInfo, so the two values are independent.
        editor.putString("pwd", pwd).commit();
    }

    public String getPwd() {
        return prefs.getString("pwd", "");
    }

    public void setMac(String mac) {
        editor.putString(KEY_MAC, mac).commit();
    }

    public String getMac() {
        return prefs.getString(KEY_MAC, "");
    }

    public void setScore(int score) {
        editor.putInt(KEY_SCORE, score).commit();
    }

    public int getScore() {
        return prefs.getInt(KEY_SCORE, 0);
    }
    
    public static final String KEY_MAC_UPLOAD = "ismacupload";
    
    /**
     * Only ever sets the flag to true, and no method here resets it.
     */
    public void setMacUploaded() {
        editor.putBoolean(KEY_MAC_UPLOAD, true).commit();
    }
    
    public boolean isMacUploaded() {
        return prefs.getBoolean(KEY_MAC_UPLOAD, false);
    }
    
    public void setLong(String key, long val) {
        editor.putLong(key, val).commit();
    }
    
    /**
     * An unset key reads as 0 here, whereas getInt and getFloat return -1 and getString returns
     * "".
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
    
    public void setString(String key, String val) {
        editor.putString(key, val).commit();
    }
    
    public String getString(String key) {
        return prefs.getString(key, "");
    }
    
    public void setBoolean(String key, boolean flag) {
        editor.putBoolean(key, flag).commit();
    }
    
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
    
    public void setInt(String key, int val) {
        editor.putInt(key, val).commit();
    }
    
    /**
     * -1 for an unset key, unlike getScore and the sign-in getters, which default to 0 for the
     * same kind of value.
     */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }
    
    public void setFloat(String key, float val) {
        editor.putFloat(key, val).commit();
    }
    
    public float getFloat(String key) {
        return prefs.getFloat(key, -1.0f);
    }

    public static final String KEY_LAST_SIGNIN = "last_signin";

    public void setLastSignin(long date) {
        editor.putLong(KEY_LAST_SIGNIN, date).commit();
    }

    public long getLastSignin() {
        // -1 means no sign-in has been recorded, the same value clearUserInfo writes.
        return prefs.getLong(KEY_LAST_SIGNIN, -1L);
    }

    public static final String KEY_IS_FIRST = "isfirst";

    public void markNotFirst() {
        editor.putBoolean(KEY_IS_FIRST, false).commit();
    }

    public boolean isFirst() {
        // Defaults to true until markNotFirst runs, and nothing here sets it back.
        return prefs.getBoolean(KEY_IS_FIRST, true);
    }

    /**
     * 是否保存用户数据
     */
    public static final String KEY_SAVE_USER_DATA = "issaveuserdata";

    public boolean isSaveUserData() {
        return prefs.getBoolean(KEY_SAVE_USER_DATA, false);
    }

    public void setSaveUserData(boolean isSave) {
        editor.putBoolean(KEY_SAVE_USER_DATA, isSave).commit();
    }

    /**
     * 是否为新用户体验金币
     */
    public static final String KEY_IS_EXPERIENCE = "isexperience";

    public boolean isExperience() {
        // Defaults to true, so a fresh install counts as in the experience state until it is set
        // to false. setLoggedOut writes this same flag.
        return prefs.getBoolean(KEY_IS_EXPERIENCE, true);
    }

    public void setExperience(boolean val) {
        editor.putBoolean(KEY_IS_EXPERIENCE, val).commit();
    }

    /**
     * 是否开启游戏教程
     */
    public static final String KEY_GAME_TEACH_OPEN = "gameteachopen";

    public boolean isGameTeachOpen() {
        return prefs.getBoolean(KEY_GAME_TEACH_OPEN, true);
    }

    public void setGameTeachOpen(boolean val) {
        editor.putBoolean(KEY_GAME_TEACH_OPEN, val).commit();
    }

    /**
     * 是否开启游戏摇一摇教程
     */
    public static final String KEY_SHAKE_MAIN_TEACH_OPEN = "shakemainteachopen";

    public boolean isShakeMainTeachOpen() {
        return prefs.getBoolean(KEY_SHAKE_MAIN_TEACH_OPEN, true);
    }

    public void setShakeMainTeachOpen(boolean val) {
        editor.putBoolean(KEY_SHAKE_MAIN_TEACH_OPEN, val).commit();
    }

    /**
     * 是否开启首页教程
     */
    public static final String KEY_MAIN_TEACH_OPEN = "mainteachopen";

    public boolean isMainTeachOpen() {
        return prefs.getBoolean(KEY_MAIN_TEACH_OPEN, true);
    }

    public void setMainTeachOpen(boolean val) {
        editor.putBoolean(KEY_MAIN_TEACH_OPEN, val).commit();
    }

    /**
     * 是否开启首页游戏教程
     */
    public static final String KEY_MAIN_TEACH_GAME_OPEN = "mainteachgameopen";

    /**
     * 是否开启购物者教程
     */
    public static final String KEY_SHOPPER_TEACH_OPEN = "shopperteachopen";

    /**
     * 最后一次购买体验金币产品的时间
     */
    public static final String KEY_LAST_TIME_EXPERIENCE_BUY = "lasttime_experience_buy";

    public void setLastTimeExperienceBuy(long time) {
        editor.putLong(KEY_LAST_TIME_EXPERIENCE_BUY, time).commit();
    }

    /**
     * -1 when never recorded. These timestamps are not reset by clearUserInfo.
     */
    public long getLastTimeExperienceBuy() {
        return prefs.getLong(KEY_LAST_TIME_EXPERIENCE_BUY, -1);
    }

    /**
     * 最后一次下载体验金币app的时间
     */
    public static final String KEY_LAST_TIME_EXPERIENCE_DOWN = "lasttime_experience_down";

    public void setLastTimeExperienceDown(long time) {
        editor.putLong(KEY_LAST_TIME_EXPERIENCE_DOWN, time).commit();
    }

    public long getLastTimeExperienceDown() {
        return prefs.getLong(KEY_LAST_TIME_EXPERIENCE_DOWN, -1);
    }

    /**
     * 是否要检查用户体验金币产品的状态
     */
    public static final String KEY_IS_JUDGE_EXPERIENCE = "isjudgeexperience";

    public boolean isJudgeExperience() {
        return prefs.getBoolean(KEY_IS_JUDGE_EXPERIENCE, true);
    }

    public void setJudgeExperience(boolean val) {
        editor.putBoolean(KEY_IS_JUDGE_EXPERIENCE, val).commit();
    }

    /**
     * 签到天数
     */
    public static final String KEY_SIGN_NUM = "sign_num";

    public int getSignNum() {
        return prefs.getInt(KEY_SIGN_NUM, 0);
    }

    public void setSignNum(int val) {
        editor.putInt(KEY_SIGN_NUM, val).commit();
    }

    /**
     * 今日签到金币
     */
    public static final String KEY_SIGN_GOLD_TODAY = "sign_gold_today";

    public void setSignGoldToday(int val) {
        editor.putInt(KEY_SIGN_GOLD_TODAY, val).commit();
    }

    public int getSignGoldToday() {
        return prefs.getInt(KEY_SIGN_GOLD_TODAY, 0);
    }

    /**
     * 明日签到金币
     */
    public static final String KEY_SIGN_GOLD_TOMORROW = "sign_gold_tomorrow";

    public void setSignGoldTomorrow(int val) {
        editor.putInt(KEY_SIGN_GOLD_TOMORROW, val).commit();
    }

    public int getSignGoldTomorrow() {
        return prefs.getInt(KEY_SIGN_GOLD_TOMORROW, 0);
    }

    public static final String KEY_INVITE_NUM = "invite_num";

    public static final String KEY_MY_GIFT_COUNT = "mygiftcount";

    public static final String KEY_MY_GIFT_UNACCEPT = "mygiftunaccept";

    public static final String KEY_MY_FAVORITE_COUNT = "myfavoritecount";

    public static final String KEY_MY_BUY_COUNT = "mybuycount";

    public static final String KEY_MY_UNREAD_MESSAGE = "myunreadmessage";

    public static final String KEY_TODAY_GOLD = "todaygold";

    public static final String KEY_CUR_ACCUMULATE = "curaccumulate";

    public static final String KEY_POST_PERCENT = "postpercent";

    public static final String KEY_MY_RANKING = "myranking";

    public static final String KEY_UID = "uid";

    /**
     * Only KEY_CUR_LOCATION_CITY is read by a method here; the next two location keys are not read
     * or written by any method in this class.
     */
    public static final String KEY_CUR_LOCATION_CITY = "cur_locationcity";

    public static final String KEY_CUR_LOCATION_CITY_ALT = "cur_location_city";

    public static final String KEY_LAST_LOCATION_CITY = "lastlocationcity";

    public static final String KEY_IS_NEW = "isnew";

    public static final String KEY_VERSION_NEW = "versionnew";

    public static final String KEY_DOWNLOAD_NEW = "downloadnew";

    public static final String KEY_VERSION_CONTENT = "version_content";

    public static final String KEY_HEAD_IMAGE = "headImage";

    public static final String KEY_ACCOUNT = "account";

    public static final String KEY_NICK = "nick";

    public static final String KEY_USER_PWD = "userpwd";

    public static final String KEY_SEX = "sex";

    public static final String KEY_ADDRESS = "address";

    public static final String KEY_COUNTRY = "country";

    public static final String KEY_PROVINCE = "province";

    public static final String KEY_CITY = "city";

    public static final String KEY_LEVEL = "level";

    public static final String KEY_CUR_EXPERIENCE = "curExperence";

    public static final String KEY_TOP_EXPERIENCE = "topExperence";

    public static final String KEY_GOLD = "gold";

    public static final String KEY_PAY_TYPE = "payType";

    public static final String KEY_PAY_TYPE_ACCOUNT = "payTypeAccount";

    public static final String KEY_PROFESSION = "professinal";

    public static final String KEY_EDUCATION = "education";

    public static final String KEY_MARRIAGE = "marriage";

    public static final String KEY_CONSTELLATION = "constelation";

    public static final String KEY_ADD_TIME = "addTime";

    public static final String KEY_BIRTHDAY = "birthday";

    public static final String KEY_SCORE = "score";

    public String getCurLocationCity() {
        // The value is returned as read. When it is blank or only whitespace, a location request
        // is started through CityLocator with the saved context, but this call still returns the
        // blank value.
        String city = prefs.getString(KEY_CUR_LOCATION_CITY, "");
        if (city.trim().length() == 0) {
            // 没有当前城市时触发定位
            CityLocator.getInstance().locate(context);
        }
        return city;
    }

    // The names other parts call these under.

    public String getLocation() {
        // Like its target, this may start a location request when no city is stored.
        return getCurLocationCity();
    }

    /**
     * The device (guest) account, used when no account is logged in.
     */
    public String getDefaultAccount() {
        // Both guest-account names return the stored mac, which is "" until setMac runs.
        return getMac();
    }

    public String getGuestAccount() {
        return getMac();
    }

    /**
     * The login check's identity: the account (nothing stores a uid; saveUserInfo writes an empty one).
     */
    public String getUserId() {
        return getAccount();
    }

    /**
     * The gold balance, kept under KEY_SCORE.
     */
    public int getGold() {
        // Reads the same key as getScore and userInfo.score, not the "gold" key that saveUserInfo
        // fills from goldCoin.
        return getScore();
    }

    public void setGold(int gold) {
        setScore(gold);
    }

    public void updateScore(int score) {
        setScore(score);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public void putValue(String key, String val) {
        setString(key, val);
    }

    public void putBoolean(String key, boolean flag) {
        setBoolean(key, flag);
    }

    public void setPassword(String pwd) {
        setPwd(pwd);
    }

    /**
     * The login account is the phone number.
     */
    public void setPhone(String phone) {
        setAccount(phone);
    }

    public void setLastSignInTime(long date) {
        setLastSignin(date);
    }

    public boolean logout(Context context) {
        return clearUserInfo(context);
    }

    /**
     * Logged in means an account is stored; clearUserInfo logs out.
     */
    public boolean isLoggedIn() {
        // clearUserInfo writes "" to "account", and an unwritten key also reads "", so both states
        // count as logged out.
        return !"".equals(getAccount());
    }

    public boolean getLoginState() {
        return isLoggedIn();
    }

    /**
     * The guest (experience) flag under the name the login calls it.
     */
    public void setLoggedOut(boolean loggedOut) {
        // Passing true marks the guest state; the flag is already true before any call.
        setExperience(loggedOut);
    }

    /**
     * The session's identity: the logged-in account, "" when logged out.
     */
    public String getToken() {
        return getAccount();
    }

    /**
     * Signed in without a user id: requests then carry the account or, failing that, the device account.
     */
    public boolean isAlternateLogin() {
        // True when either an account or a mac is stored. A device with a saved mac therefore
        // counts here even after logout, unlike isLoggedIn.
        return !"".equals(getAccount()) || !"".equals(getMac());
    }
}
