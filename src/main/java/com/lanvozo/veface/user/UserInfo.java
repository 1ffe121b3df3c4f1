/*
 * Keeps the signed-in user's state and profile as named entries in one shared ACache. Each setter
 * writes a literal key and its matching getter reads the same key back, so a key spelled
 * differently in one half of a pair leaves the getter finding nothing. The login flag is a boolean
 * and the VIP data are numbers; the profile and the QQ, WeChat and Weibo details are mostly
 * strings. A network refresh is queued on a shared thread pool, and its outcome comes back through
 * UserInfoListener with the request and result codes declared here.
 */
package com.lanvozo.veface.user;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.cache.ACache;
import com.lanvozo.veface.controller.login.LoginActivity;
import com.lanvozo.veface.task.UpdateUserInfoTask;
import com.lanvozo.veface.threadpool.ThreadPool;

/**
 * 用户信息保存
 */
public class UserInfo {

    /**
     * Cancels the tasks in the shared pool whose tag is this listener object, so it must be the
     * same instance that was handed to getUserInfo.
     */
    public static void unregisterListener(UserInfoListener listener) {
        Loader.netTPool.cancelTasksByTag(listener);
    }
    /**
     * Empties the whole shared cache: the login flag and every profile and third-party entry.
     * Afterwards isLogin() reads false and the numeric getters fall back to 0.
     */
    public static void clear() {
        Loader.aCache.clear();
    }

    /**
     * Sets only the flag; profile fields must be written through their own setters, since nothing
     * here fetches or stores them.
     */
    public static void logIn() {
        setLoginState(true);
    }

    /**
     * Clears through the application object rather than through this class's cache alone; what
     * gets removed is decided by those two calls.
     */
    public static void logOut() {
        AppApplication.getApp().clearAppCache();
        AppApplication.getApp().clearAppData();
    }

    /**
     * A missing entry means logged out. The cast needs the stored value to be a Boolean, which
     * setLoginState guarantees.
     */
    public static boolean isLogin() {
        Object o = Loader.aCache.getAsObject("LoginState");
        return o == null ? false : (boolean) o;
    }

    /**
     * Returns true at once when already logged in. Otherwise it opens the login screen and returns
     * false immediately, so false means the login has not happened yet, not that it failed.
     */
    public static boolean logInIfNot() {
        if (isLogin() == true)
            return true;
        //登录
        Application application = AppApplication.getApp();
        // Started from the application context, not from an activity, so in a new task.
        Intent intent = new Intent();
        intent.setClass(application, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        return false;
    }

    /**
     * Protected, so only this package or subclasses can flip the flag; logIn is the public way to
     * set it to true.
     */
    protected static void setLoginState(boolean isLogin) {
        Loader.aCache.put("LoginState", isLogin);
    }
    public static void setUserId(String userId) {
        Loader.aCache.put("UserId", userId);
    }
    public static void setAccountType(String accountType) {
        Loader.aCache.put("AccountType", accountType);
    }
    public static void setUsername(String userName) {
        Loader.aCache.put("Username", userName);
    }
    public static void setPassword(String passwordMD5) {
        Loader.aCache.put("Password", passwordMD5);
    }
    public static void setNickName(String nickname) {
        Loader.aCache.put("Nickname", nickname);
    }
    public static void setHeadUrl(String headUrl) {
        Loader.aCache.put("HeadUrl", headUrl);
    }
    /**
     * Level and expiry are separate entries, boxed as an Integer and a Long, which getVipLevel and
     * getVipExpireIn cast back. Writing both here keeps them paired.
     */
    public static void setVipLevel(int level, long expireIn) {
        Loader.aCache.put("VipLevel", level);
        Loader.aCache.put("VipLevelExpireIn", expireIn);
    }
    public static void setPhone(String phone) {
        Loader.aCache.put("Phone", phone);
    }
    public static void setQQ(String qq) {
        Loader.aCache.put("QQ", qq);
    }
    public static void setWechat(String wechat) {
        Loader.aCache.put("Wechat", wechat);
    }
    /**
     * 从网络获取用户资料。
     */
    public static void getUserInfo(Handler uiHandler, UserInfoListener listener) {
        // Queues one UpdateUserInfoTask on the shared pool and returns without waiting. The task
        // receives the handler and listener, and the outcome arrives later as an onEvent call with
        // a request code and one of the RESULT_ codes below.
        Loader.netTPool.addTask(new UpdateUserInfoTask(uiHandler, listener));
    }

    //返回值
    public static final int RESULT_UPDATE = 1;
    /**
     * These result codes are distinct but not ordered by meaning (not-exist is 0, update is 1), so
     * compare them by constant, not by range.
     */
    public static final int RESULT_USER_NOT_EXIST = 0;
    public static final int RESULT_UNKNOWN_EXCEPTION = 2; //未知异常
    public static final int RESULT_NETWORK_EXCEPTION = 3; //网络异常
    //请求码
    public static final int REQUEST_USER_INFO = 10; //用户数据

    /**
     * Callback for getUserInfo: request says what was asked, such as REQUEST_USER_INFO, and result
     * is one of the RESULT_ constants.
     */
    public interface UserInfoListener {
        void onEvent(int request, int result);
    }
    public static String getUserId() {
        return Loader.aCache.getAsString("UserId");
    }
    public static String getAccountType() {
        return Loader.aCache.getAsString("AccountType");
    }
    public static String getUsername() {
        return Loader.aCache.getAsString("Username");
    }
    public static String getPasswordMD5() {
        return Loader.aCache.getAsString("Password");
    }
    public static String getNickname() {
        return Loader.aCache.getAsString("Nickname");
    }
    public static String getHeadUrl() {
        return Loader.aCache.getAsString("HeadUrl");
    }
    public static int getVipLevel() {
        Object o = Loader.aCache.getAsObject("VipLevel");
        // Returns 0 when no level is stored, which VipAuth treats as a non-VIP; for example, after
        // clear() this gives 0.
        return o == null ? 0 : (int)o;
    }
    public static long getVipExpireIn() {
        Object o = Loader.aCache.getAsObject("VipLevelExpireIn");
        // Reads the expiry written alongside the level and gives 0 when absent. The stored value
        // must be a Long for the cast to succeed.
        return o == null ? 0 : (long)o;
    }

    /**QQ认证信息**/
    public static void setQQOpenId(String openId) {
        Loader.aCache.put("QQOpenId", openId);
    }
    public static void setQQAccessToken(String token) {
        Loader.aCache.put("QQAccessToken", token);
    }
    public static void setQQExpiresIn(String expiresIn) {
        // QQ and WeChat expiry values are kept as strings, unlike the Weibo expiry, which is a
        // long; each getter must read the type its setter wrote.
        Loader.aCache.put("QQExpiresIn", expiresIn);
    }
    public static void setQQHeadUrl(String url) {
        Loader.aCache.put("QQHeadUrl", url);
    }
    public static void setQQNickname(String nickname) {
        Loader.aCache.put("QQNickname", nickname);
    }
    public static void setQQSex(String sex) {
        Loader.aCache.put("QQSex", sex);
    }
    public static void setQQCity(String city) {
        Loader.aCache.put("QQCity", city);
    }
    public static void setQQProvince(String province) {
        Loader.aCache.put("QQProvince", province);
    }
    public static String getPhone() {
        return Loader.aCache.getAsString("Phone");
    }
    public static String getQQ() {
        return Loader.aCache.getAsString("QQ");
    }
    public static String getWechat() {
        return Loader.aCache.getAsString("Wechat");
    }
    public static String getQQOpenId() {
        return Loader.aCache.getAsString("QQOpenId");
    }
    public static String getQQAccessToken() {
        return Loader.aCache.getAsString("QQAccessToken");
    }
    public static String getQQExpiresIn() {
        return Loader.aCache.getAsString("QQExpiresIn");
    }
    public static String getQQHeadUrl() {
        return Loader.aCache.getAsString("QQHeadUrl");
    }
    public static String getQQNickname() {
        return Loader.aCache.getAsString("QQNickname");
    }
    public static String getQQSex() {
        return Loader.aCache.getAsString("QQSex");
    }
    public static String getQQCity() {
        return Loader.aCache.getAsString("QQCity");
    }
    public static String getQQProvince() {
        return Loader.aCache.getAsString("QQProvince");
    }

    /**
     * 微信认证信息
     */
    public static void setWechatUnionId(String unionId) {
        Loader.aCache.put("WechatUnionId", unionId);
    }

    public static void setWechatOpenId(String openId) {
        Loader.aCache.put("WechatOpenId", openId);
    }

    public static void setWechatAccessToken(String accessToken) {
        Loader.aCache.put("WechatAccessToken", accessToken);
    }

    public static void setWechatRefreshToken(String refreshToken) {
        Loader.aCache.put("WechatRefreshToken", refreshToken);
    }

    public static void setWechatExpiresIn(String expiresIn) {
        Loader.aCache.put("WechatExpiresIn", expiresIn);
    }

    public static void setWechatNickname(String nickname) {
        Loader.aCache.put("WechatNickname", nickname);
    }

    public static void setWechatHeadUrl(String headUrl) {
        Loader.aCache.put("WechatHeadUrl", headUrl);
    }

    public static void setWechatSex(String sex) {
        Loader.aCache.put("WechatSex", sex);
    }

    public static void setWechatLanguage(String language) {
        Loader.aCache.put("WechatLanguage", language);
    }

    public static void setWechatCity(String city) {
        Loader.aCache.put("WechatCity", city);
    }

    public static void setWechatProvince(String province) {
        Loader.aCache.put("WechatProvince", province);
    }

    public static void setWechatCountry(String country) {
        Loader.aCache.put("WechatCountry", country);
    }

    public static String getWechatUnionId() {
        return Loader.aCache.getAsString("WechatUnionId");
    }

    public static String getWechatOpenId() {
        return Loader.aCache.getAsString("WechatOpenId");
    }

    public static String getWechatAccessToken() {
        return Loader.aCache.getAsString("WechatAccessToken");
    }

    public static String getWechatRefreshToken() {
        return Loader.aCache.getAsString("WechatRefreshToken");
    }

    public static String getWechatExpiresIn() {
        return Loader.aCache.getAsString("WechatExpiresIn");
    }

    public static String getWechatNickname() {
        return Loader.aCache.getAsString("WechatNickname");
    }

    public static String getWechatHeadUrl() {
        return Loader.aCache.getAsString("WechatHeadUrl");
    }

    public static String getWechatSex() {
        return Loader.aCache.getAsString("WechatSex");
    }

    public static String getWechatLanguage() {
        return Loader.aCache.getAsString("WechatLanguage");
    }

    public static String getWechatCity() {
        return Loader.aCache.getAsString("WechatCity");
    }

    public static String getWechatProvince() {
        return Loader.aCache.getAsString("WechatProvince");
    }

    public static String getWechatCountry() {
        return Loader.aCache.getAsString("WechatCountry");
    }

    /**
     * 新浪微博信息
     */
    public static void setWeiboId(String openId) {
        Loader.aCache.put("WeiboId", openId);
    }

    public static void setWeiboAccessToken(String accessToken) {
        Loader.aCache.put("WeiboAccessToken", accessToken);
    }

    public static void setWeiboRefreshToken(String refreshToken) {
        Loader.aCache.put("WeiboRefreshToken", refreshToken);
    }

    public static void setWeiboExpiresIn(long expiresIn) {
        // Stored as a boxed long, so getWeiboExpiresIn reads it with getAsObject and a cast rather
        // than with getAsString like the string entries.
        Loader.aCache.put("WeiboExpiresIn", expiresIn);
    }

    public static void setWeiboHeadUrl(String headUrl) {
        Loader.aCache.put("WeiboHeadUrl", headUrl);
    }

    public static void setWeiboNickname(String nickname) {
        Loader.aCache.put("WeiboNickname", nickname);
    }

    public static void setWeiboSex(String sex) {
        Loader.aCache.put("WeiboSex", sex);
    }

    public static String getWeiboId() {
        return Loader.aCache.getAsString("WeiboId");
    }

    public static String getWeiboAccessToken() {
        return Loader.aCache.getAsString("WeiboAccessToken");
    }

    public static String getWeiboRefreshToken() {
        return Loader.aCache.getAsString("WeiboRefreshToken");
    }

    public static long getWeiboExpiresIn() {
        Object o = Loader.aCache.getAsObject("WeiboExpiresIn");
        // Returns 0 when no Weibo expiry has been saved, for example before any Weibo login data
        // is stored.
        return o == null ? 0 : (long)o;
    }
    

    public static String getWeiboHeadUrl() {
        return Loader.aCache.getAsString("WeiboHeadUrl");
    }

    public static String getWeiboNickname() {
        return Loader.aCache.getAsString("WeiboNickname");
    }

    public static String getWeiboSex() {
        return Loader.aCache.getAsString("WeiboSex");
    }

    /**
     * The nested class holds the shared cache and pool so that both are created only when a
     * UserInfo method first touches Loader, not when UserInfo itself loads. By then
     * AppApplication.getApp() must already return the application.
     */
    public static class Loader {
        /**
         * One cache instance backs every accessor above, so all keys share one namespace and a
         * duplicate key would make two fields overwrite each other.
         */
        protected static ACache aCache = ACache.get(AppApplication.getApp());
        /**
         * Shared by getUserInfo, which adds tasks, and unregisterListener, which cancels them by
         * tag.
         */
        public static ThreadPool netTPool = ThreadPool.newSingleThreadInstance();
    }
}
