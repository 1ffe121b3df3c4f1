package com.oblevex.spinner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the MCGSpinner drop-down, one per item, drawn with the spinner's own background and
 * text colours.
 */
public class MCGSpinnerListAdapter extends BaseAdapter {

    private Context mContext;
    private Drawable mItemBackground;
    private ColorStateList mTextColors;
    private ArrayList<MCGSpinnerItem> mItems;

    public MCGSpinnerListAdapter(Context context, Drawable itemBackground, ColorStateList textColors) {
        mContext = context;
        mItemBackground = itemBackground;
        mTextColors = textColors;
    }

    /**
     * The list is kept by reference; the caller notifies the change.
     */
    public void setData(ArrayList<MCGSpinnerItem> items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        // No data yet counts as no rows.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public MCGSpinnerItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * The item's own id, which the spinner hands to its OnItemSelectListener.
     */
    @Override
    public long getItemId(int position) {
        return mItems.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drop_down, parent, false);
            textView = (TextView) convertView.findViewById(R.id.textView);
            // Each row gets its own copy of the background, because one drawable cannot keep the
            // pressed state of several views. Without a spinner background the layout's own stays.
            if (mItemBackground != null && mItemBackground.getConstantState() != null) {
                convertView.setBackgroundDrawable(mItemBackground.getConstantState().newDrawable());
            }
            textView.setTextColor(mTextColors);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(getItem(position).text);
        return convertView;
    }
}
