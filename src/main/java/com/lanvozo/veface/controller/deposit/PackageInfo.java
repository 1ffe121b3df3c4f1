/*
 * Plain holder for one recharge package: ID, display name and price as strings. Note that the
 * constructor takes the ID first.
 */
package com.lanvozo.veface.controller.deposit;

/**
 * 套餐信息类
 */
public class PackageInfo {
    //套餐名字
    public String name;
    //套餐ID
    public String packageId;
    //价格
    public String price;

    public PackageInfo(String packageId, String name, String price) {
        this.packageId = packageId;
        this.name = name;
        this.price = price;
    }
}
