// Stand-in for the SMS verification SDK (cn.smssdk, not served by any registry): issues a random code per phone, keeps it, and checks the submitted one against it.
package cn.smssdk;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> sHandlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> sIssuedCodes = new HashMap<String, String>();
    private static final Random sRandom = new Random();

    private SMSSDK() {
    }

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        sHandlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        sHandlers.remove(handler);
    }

    /** Issues a new 4 to 6 digit code for the phone; the "SMS" is only kept here. */
    public static void getVerificationCode(String country, String phone) {
        int length = 4 + sRandom.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(sRandom.nextInt(10));
        }
        synchronized (sIssuedCodes) {
            sIssuedCodes.put(phone, code.toString());
        }
        afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String issued = getIssuedCode(phone);
        if (issued != null && issued.equals(code)) {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("verification code does not match the one issued to " + phone));
        }
    }

    /** For tests: the code last issued to the phone, or null. */
    public static String getIssuedCode(String phone) {
        synchronized (sIssuedCodes) {
            return sIssuedCodes.get(phone);
        }
    }

    private static void afterEvent(int event, int result, Object data) {
        for (EventHandler handler : sHandlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
