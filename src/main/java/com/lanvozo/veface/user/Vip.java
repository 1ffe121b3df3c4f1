/*
 * Defines the numeric account levels that UserInfo stores and turns a level into its Chinese
 * display label.
 */
package com.lanvozo.veface.user;

public class Vip {
    public static final int UNKNOWN_ACCOUNT = -1; //未知账号
    public static final int ORDINARY_ACCOUNT = 0; //普通用户
    public static final int QUARTER_VIP = 1; //季度
    public static final int YEAR_VIP = 2; //年度
    public static final int DEMO_ACCOUNT = 3; //演示账号
    public static final int AGENT_ACCOUNT = 5; //代理账号

    /**
     * Codes without a case fall to the default label, including UNKNOWN_ACCOUNT (-1) and the
     * unused 4; for example, parseToName(4) returns 未识别账号.
     */
    public static String parseToName(int vipLevel) {
        String name;
        switch (vipLevel) {
            case ORDINARY_ACCOUNT:
                name = "普通会员";
                break;
            case QUARTER_VIP:
                name = "季度会员";
                break;
            case YEAR_VIP:
                name = "年度会员";
                break;
            case DEMO_ACCOUNT:
                name = "演示账号";
                break;
            case AGENT_ACCOUNT:
                name = "代理商";
                break;
            default:
                name = "未识别账号";
        }
        return name;
    }

}
