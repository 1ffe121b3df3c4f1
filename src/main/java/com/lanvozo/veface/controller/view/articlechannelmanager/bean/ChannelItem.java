/*
 * Holds one channel row as ChannelManage reads it from the channel table and writes it back. Only
 * orderId and selected can change, and saveChannel resets both from the list the item ends up in.
 */
package com.lanvozo.veface.controller.view.articlechannelmanager.bean;

/**
 * 文章频道。id 是服务端的频道id（Constants.ArticleChannel），selected 为1时是用户的频道，
 * orderId 是频道在列表中的顺序。
 */
public class ChannelItem {
    private int id;
    private String name;
    private int orderId;
    private int selected;

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
