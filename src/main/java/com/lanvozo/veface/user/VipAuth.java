/*
 * Decides whether the current user is a VIP by requesting a fresh profile through
 * UserInfo.getUserInfo. When the result arrives, it translates the result code into one
 * VipAuthListener callback.
 */
package com.lanvozo.veface.user;

import android.os.Handler;

public class VipAuth {
    public static void auth(final VipAuthListener listener) {
        // new Handler() binds to the calling thread's Looper, so auth must be called on a thread
        // that has one, such as the main thread.
        UserInfo.getUserInfo(new Handler(), new UserInfo.UserInfoListener() {
            @Override
            public void onEvent(int request, int result) {
                // The level is read from the cache after the refresh rather than from the event. A
                // result code outside the four handled ones calls no listener method at all.
                switch (result) {
                    case UserInfo.RESULT_UPDATE://更新
                        Integer vipLevelObj = UserInfo.getVipLevel();
                        if (vipLevelObj == null) {
                            listener.onUnknownException();
                            break;
                        }
                        int vipLevel = vipLevelObj.intValue();
                        // Any positive level counts as VIP, so demo (3) and agent (5) accounts
                        // also get onSuccess, while 0 or -1 get onFailed.
                        if (vipLevel > 0) { //vip
                            listener.onSuccess();
                        } else { //普通用户
                            listener.onFailed();
                        }
                        break;
                    case UserInfo.RESULT_USER_NOT_EXIST:
                        listener.onUserNotExist();
                        break;
                    case UserInfo.RESULT_NETWORK_EXCEPTION:
                        listener.onNetworkException();
                        break;
                    case UserInfo.RESULT_UNKNOWN_EXCEPTION:
                        listener.onUnknownException();
                        break;
                }
            }
        });
    }

    public interface VipAuthListener {
        void onSuccess(); //VIP用户
        void onFailed();  //普通用户
        void onUserNotExist(); //用户不存在
        void onNetworkException(); //网络错误
        void onUnknownException(); //未知错误
    }
}
