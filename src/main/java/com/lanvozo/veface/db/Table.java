/*
 * Holds the name of the article channel table and of its four columns.
 */
package com.lanvozo.veface.db;

public interface Table {
    interface ARTICLE_CHANNEL{
        String NAME = "channel";
        String FIELD_ID = "id";
        String FIELD_NAME = "name";
        String FIELD_SELECTED = "selected";
        String FIELD_ORDER_ID = "orderId";
    }
}
