/*
 * A TextView that works as a dropdown selector. A click opens a popup list, backed by
 * MCGSpinnerListAdapter, only when there is at least one item; the right-hand arrow points up
 * while the popup is open. Picking an item calls OnItemSelectListener and closes the popup. The
 * popup's dismiss listener restores the down arrow and removes the optional dimming overlay from a
 * root view the caller supplies. The text shows the placeholder when there are no items, or the
 * first item's text after setMenuItems; picking an item does not change it. The popup is created
 * on the first open and reused after that.
 */
package com.oblevex.spinner;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblevex.DipUtils;

import java.util.ArrayList;

public class MCGSpinner extends TextView {

    private static final String SHADOW_LAYER_TAG = "Shadow Layer";

    private static final int ARROW_SIZE_DP          = 18;
    private static final int HORIZONTAL_PADDING_DP = 16;
    private static final int VERTICAL_PADDING_DP   = 8;

    Drawable  mArrowDown;
    Drawable  mArrowUp;
    PopupWindow mDropDown;
    MCGSpinnerListAdapter mAdapter;
    ListView    mListView;
    OnItemSelectListener  mListener;
    /**
     * Off by default; setShadowEnable turns it on and also supplies the root view that receives
     * the overlay.
     */
    boolean     mShadowEnable = false;
    ViewGroup   mRootView;
    CharSequence mEmptyText;

    public MCGSpinner(Context context) {
        super(context);
        init(context);
    }

    public MCGSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MCGSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MCGSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * setCompoundDrawables uses each drawable's existing bounds, so both arrows get bounds here
     * before setArrow first places one.
     */
    public void init(final Context context) {
        // Make the drawable.
        mArrowDown = getResources().getDrawable(R.drawable.arrow_down);
        mArrowUp = getResources().getDrawable(R.drawable.arrow_up);

        // Set drawable bounds
        int arrowSize = DipUtils.dip2px(context, ARROW_SIZE_DP);
        mArrowDown.setBounds(0, 0, arrowSize, arrowSize);
        mArrowUp.setBounds(0, 0, arrowSize, arrowSize);

        setArrow(false);

        int horizontal = DipUtils.dip2px(context, HORIZONTAL_PADDING_DP);
        int vertical   = DipUtils.dip2px(context, VERTICAL_PADDING_DP);
        setPadding(horizontal, vertical, horizontal, vertical);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MCGSpinner.this.onClick();
            }
        });
        // Shown until items are set.
        mEmptyText = getResources().getString(R.string.please_select);
        setText(mEmptyText);

        // The adapter gets this view's background and text colors as they are during construction.
        mAdapter = new MCGSpinnerListAdapter(
                getContext(),
                getBackground(),
                getTextColors());
    }

    public void setEmptyText(CharSequence text) {
        mEmptyText = text;
        // The placeholder replaces the text only when there are no items, so a displayed item's
        // text is kept.
        if (mAdapter.getCount() < 1) {
            setText(mEmptyText);
        }
    }

    public void setShadowEnable(boolean enable, ViewGroup rootView) {
        mShadowEnable = enable;
        mRootView = rootView;
    }

    /**
     * Updates the adapter and list first, then onItemsChanged sets the text from the new data.
     */
    public void setMenuItems(ArrayList<MCGSpinnerItem> items) {
        mAdapter.setData(items);
        mAdapter.notifyDataSetChanged();
        onItemsChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }


    private void onClick() {
        // With no items, a click does nothing.
        if (mAdapter.getCount() >= 1) {
            initDropDown();
            showDropDown();
        }
    }


    private void initDropDown() {
        if (mDropDown == null) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.drop_down, null);
            mListView = (ListView) view.findViewById(R.id.listView);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MCGSpinner.this.onItemClick(view, position, id);
                }
            });

            // Full width with wrapped height. The popup is focusable, touches outside it count,
            // and it has a background drawable, so tapping outside or pressing back closes it.
            mDropDown = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            mDropDown.setFocusable(true);
            mDropDown.setOutsideTouchable(true);
            mDropDown.setBackgroundDrawable(new ColorDrawable());
            // Style 0 turns off the popup's show and dismiss animations.
            mDropDown.setAnimationStyle(0);
            mDropDown.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onDropDownDismiss();
                }
            });
        }
    }



    /**
     * Needs mDropDown, which initDropDown creates; onClick calls initDropDown before this.
     */
    public void showDropDown() {
        setArrow(true);
        mDropDown.showAsDropDown(this);
        if (mShadowEnable) {
            showShadow();
        }
    }


    public void dismissDropDown() {
        if (mDropDown != null) {
            mDropDown.dismiss();
        }
    }


    /**
     * Adds a new view with the popup_shadow color to the end of the root's children, so it draws
     * above them. The tag lets dismissShadow find it again.
     */
    private void showShadow() {
        if (mRootView != null) {
            View view = new View(getContext());
            view.setTag(SHADOW_LAYER_TAG);
            view.setBackgroundColor(getResources().getColor(R.color.popup_shadow));
            mRootView.addView(view);
        }
    }


    private void dismissShadow() {
        if (mRootView != null) {
            // Looks up the overlay by its tag, so each dismiss removes one overlay added by
            // showShadow.
            View shadowView = mRootView.findViewWithTag(SHADOW_LAYER_TAG);
            mRootView.removeView(shadowView);
        }
    }


    private void onDropDownDismiss() {
        setArrow(false);
        dismissShadow();
    }


    /**
     * The up arrow means the popup is open and the down arrow means it is closed.
     */
    private void setArrow(boolean isOpen) {
        if (isOpen) {
            setCompoundDrawables(null, null, mArrowUp, null);
        } else {
            setCompoundDrawables(null, null, mArrowDown, null);
        }
    }


    /**
     * The listener is called before dismissing. Dismissing triggers onDropDownDismiss, which
     * restores the arrow and removes the shadow.
     */
    private void onItemClick(View view, int position, long id) {
        if (mListener != null) {
            mListener.onItemSelected(view, position, id);
        }
        dismissDropDown();
    }

    private void onItemsChanged() {
        if (mAdapter.getCount() < 1) {
            this.setText(mEmptyText);
        } else {
            // For example, items [(1,"A"),(2,"B")] set the text to "A".
            this.setText(mAdapter.getItem(0).text);
        }
    }

    public interface OnItemSelectListener {
        /**
         * Receives the clicked row view, its position and its id as given by the ListView click.
         */
        void onItemSelected(View view, int position, long id);
    }
}
