package com.cydavo.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page, titled by the adapter's page titles, with a bar
 * under the selected tab that follows the page while it is dragged. Tabs are styled by the theme's
 * tabPageIndicatorStyle (Widget.TabPageIndicator).
 */
public class TabPagerIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Sorted by id, as obtainStyledAttributes needs.
     */
    private static final int[] ATTRS = {
            R.attr.bottomIndicatorColor,
            R.attr.bottomIndicatorHeight,
            R.attr.tabTextColor,
            R.attr.tabTextSelectedColor
    };
    private static final int ATTR_BOTTOM_INDICATOR_COLOR = 0;
    private static final int ATTR_BOTTOM_INDICATOR_HEIGHT = 1;
    private static final int ATTR_TAB_TEXT_COLOR = 2;
    private static final int ATTR_TAB_TEXT_SELECTED_COLOR = 3;

    private final LinearLayout mTabLayout;
    private final Paint mIndicatorPaint = new Paint();
    private int mIndicatorHeight;
    private int mTabTextColor;
    private int mTabTextSelectedColor;

    private ViewPager mViewPager;
    /**
     * The page being dragged and how far (0 to 1) towards the next one; the bar is drawn there.
     */
    private int mScrollPosition;
    private float mScrollOffset;

    public TabPagerIndicator(Context context) {
        this(context, null);
    }

    public TabPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Few tabs share the width equally; many tabs scroll.
        setFillViewport(true);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, R.attr.tabPageIndicatorStyle, 0);
        mIndicatorPaint.setColor(a.getColor(ATTR_BOTTOM_INDICATOR_COLOR, getResources().getColor(R.color.blue)));
        mIndicatorHeight = a.getDimensionPixelSize(ATTR_BOTTOM_INDICATOR_HEIGHT,
                getResources().getDimensionPixelSize(R.dimen.default_bottom_view_height));
        mTabTextColor = a.getColor(ATTR_TAB_TEXT_COLOR, getResources().getColor(R.color.tab_view_font));
        mTabTextSelectedColor = a.getColor(ATTR_TAB_TEXT_SELECTED_COLOR, getResources().getColor(R.color.blue));
        a.recycle();

        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The bar is drawn over the tabs in dispatchDraw.
        setWillNotDraw(false);
    }

    /**
     * Binds the strip to the pager and builds one tab per page. The pager must have its adapter.
     */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        selectTab(mViewPager.getCurrentItem());
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        TextView tab = new TextView(getContext(), null, R.attr.tabPageIndicatorStyle);
        tab.setText(text);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(index);
            }
        });
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Selects the tab and turns the pager to that page. Call after setViewPager.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    /**
     * Marks the tab as selected and moves the bar under it.
     */
    private void selectTab(int item) {
        mScrollPosition = item;
        mScrollOffset = 0;
        int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = (i == item);
            tab.setSelected(selected);
            tab.setTextColor(selected ? mTabTextSelectedColor : mTabTextColor);
            if (selected) {
                scrollToTab(tab);
            }
        }
        invalidate();
    }

    /**
     * Scrolls so the tab sits in the middle, once the tabs are laid out.
     */
    private void scrollToTab(final View tab) {
        post(new Runnable() {
            @Override
            public void run() {
                int scrollPos = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int tabCount = mTabLayout.getChildCount();
        if (tabCount == 0 || mScrollPosition >= tabCount) {
            return;
        }
        View tab = mTabLayout.getChildAt(mScrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // While dragging, the bar moves and stretches towards the next tab.
        if (mScrollOffset > 0 && mScrollPosition < tabCount - 1) {
            View next = mTabLayout.getChildAt(mScrollPosition + 1);
            left += (next.getLeft() - left) * mScrollOffset;
            right += (next.getRight() - right) * mScrollOffset;
        }
        int bottom = getHeight();
        canvas.drawRect(left, bottom - mIndicatorHeight, right, bottom, mIndicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
