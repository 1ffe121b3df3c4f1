/*
 * Plain holder for one recharge record: payment type, date and price, all strings set by the
 * constructor.
 */
package com.lanvozo.veface.controller.deposit;

/**
 * 充值信息类
 */
public class DepositInfo {
    //支付方式
    public String payType;
    //时间
    public String date;
    //价格
    public String price;

    public DepositInfo(String payType, String date, String price) {
        this.payType = payType;
        this.date = date;
        this.price = price;
    }
}
