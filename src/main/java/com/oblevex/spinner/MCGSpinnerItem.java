/*
 * Holds one spinner entry: a numeric id and the text it shows.
 */
package com.oblevex.spinner;

public class MCGSpinnerItem {
    public long               id;
    public String             text;

    public MCGSpinnerItem(long id, String text) {
        this.id = id;
        this.text = text;
    }
}
