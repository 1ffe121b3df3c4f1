// Stand-in for the Alipay SDK's PayTask (the served alipaysdk-android has only pay(String, boolean)): answers unpaid unless a test sets paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Set by tests only: the payment succeeds. Otherwise every payment answers unpaid (user cancelled). */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
