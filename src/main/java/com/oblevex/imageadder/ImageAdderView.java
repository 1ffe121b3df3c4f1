/*
 * Shows a grid of square image slots that the user fills one by one, and keeps an empty slot after
 * the filled ones until the maximum count is reached. Each slot view in mItems carries a
 * ViewHolder in its tag, and the slot's Uri there marks it as filled. onImageSelected fills a slot
 * and removeImage clears or drops one; both end in checkItems, which appends the next empty slot.
 * The first slot is only created at the first layout, once the grid has a width to size it from.
 */
package com.oblevex.imageadder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.oblevex.DipUtils;
import java.util.ArrayList;

/**
 * 封装GridLayout，添加图片部分的布局集成化。
 */
public class ImageAdderView extends GridLayout {
    private static final String LOG_TAG = "ImageAdderView";
    /**
     * 图片的最大数量
     */
    int mImageMaxCount;
    /**
     * 每个image item的左右Margin，默认16dp
     */
    int mHorizontalMargin;
    /**
     * 每个image item的上下Margin，默认8dp
     */
    int mVerticalMargin;
    final private int DEFAULT_IMAGE_MAX_COUNT = 10;
    final private int DEFAULT_COLUMN_COUNT = 3;
    final private int DEFAULT_HORIZONTAL_MARGIN = 16;
    final private int DEFAULT_VERTICAL_MARGIN = 8;
    /**
     * Slot views in the same order as the grid's children; a slot's index here is the id passed to
     * the listener, onImageSelected and removeImage.
     */
    ArrayList<View> mItems;

    public ImageAdderView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageAdderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageAdderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if(attrs != null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageAdderView);
            mImageMaxCount = typedArray.getInt(R.styleable.ImageAdderView_maxImageCount,
                    DEFAULT_IMAGE_MAX_COUNT);
            typedArray.recycle();
        }else{
            mImageMaxCount = DEFAULT_IMAGE_MAX_COUNT;
        }
        // setItemSize divides by the column count, so a zero here would throw ArithmeticException.
        if(getColumnCount() < 1){
            setColumnCount(DEFAULT_COLUMN_COUNT);
        }

        mItems = new ArrayList<>(mImageMaxCount);
        // 16dp, 8dp
        mHorizontalMargin =  DipUtils.dip2px(context, DEFAULT_HORIZONTAL_MARGIN);
        mVerticalMargin = DipUtils.dip2px(context, DEFAULT_VERTICAL_MARGIN);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Slot size depends only on getWidth, so a height-only change needs no resize.
        if(w != oldw) {
            for(View item : mItems){
                setItemSize(item);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Done here rather than in init because getWidth is still 0 before layout, which would
        // give the first slot a negative width.
        if(mItems.size() < 1) {
            // 还没有item时添加第一个空item
            addEmptyItem();
        }
    }

    OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * setOnItemClickListener must be called before any slot is clicked, since mListener is used
     * without a null check.
     */
    public void onItemClick(View v){
        int id = mItems.indexOf(v);
        mListener.OnItemClick(id, v);
    }

    public void setImageMaxCount(int maxCount){
        mImageMaxCount = maxCount;
        checkItems();
    }

    /**
     * Example with max 3: slots [A, B] both filled gives a third empty slot; [A, B, C] is full, so
     * nothing is added.
     */
    private void checkItems(){
        if(!mItems.isEmpty() && mItems.size() < mImageMaxCount){
            // 只检测不是满的情况
            View lastItem = mItems.get(mItems.size() - 1);
            ViewHolder viewHolder = (ViewHolder)lastItem.getTag();
            if(viewHolder.uri != null){
                // 最后一个不为空则添加一个新item
                addEmptyItem();
            }
        }
    }

    private void addEmptyItem(){
        View view = createItem();
        mItems.add(view);
        addView(view);
    }

    private View createItem(){
        // Inflated without a parent, so the layout params come only from setItemSize below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_image, null);
        setItemSize(view);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = (ImageView)view.findViewById(R.id.imageView);
        viewHolder.btnClear = (ImageView)view.findViewById(R.id.btnClear);
        viewHolder.btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time because removing an earlier slot shifts
                // this one's position.
                removeImage(mItems.indexOf(view));
            }
        });

        view.setTag(viewHolder);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });

        return view;
    }

    private void setItemSize(View view){
        int columnCount = getColumnCount();
        LayoutParams lp = new LayoutParams();
        // Example: width 1080px, margin 48px, 3 columns gives (1080 - 288) / 3 = 264px per square
        // slot.
        lp.width = (getWidth() - mHorizontalMargin * 2 * columnCount) / columnCount;
        lp.height = lp.width;
        lp.setMargins(mHorizontalMargin, mVerticalMargin, mHorizontalMargin, mVerticalMargin);
        view.setLayoutParams(lp);
    }

    private class ViewHolder{
        public ImageView imageView;
        public ImageView btnClear;
        public Uri uri;
    }

    public void onImageSelected(int id, Uri uri, BitmapDrawable drawable){
        if(id > mItems.size() - 1 || id < 0){
            Log.e(LOG_TAG, "Id is incorrect.");
            return;
        }

        View item = mItems.get(id);
        ViewHolder viewHolder = (ViewHolder)item.getTag();
        viewHolder.imageView.setBackgroundDrawable(drawable);
        viewHolder.uri = uri;
        viewHolder.btnClear.setVisibility(View.VISIBLE);

        // Filling the trailing empty slot makes checkItems add a new empty one.
        checkItems();
    }

    public void removeImage(int id){
        if(id > mItems.size() - 1 || id < 0){
            Log.e(LOG_TAG, "Id is incorrect.");
            return;
        }

        // The sole slot or the trailing slot is reset instead of removed, so a slot to add images
        // stays visible.
        if(mItems.size() <= 1 || id == mItems.size() -1){
            // 只剩下一个或者要删除最后一个的时候，只把该item重置为空，即删除照片
            View item = mItems.get(id);
            ViewHolder viewHolder = (ViewHolder)item.getTag();
            viewHolder.imageView.setBackgroundResource(R.drawable.pic_add_selector);
            viewHolder.uri = null;
            viewHolder.btnClear.setVisibility(View.GONE);
        }else{
            // 删除非最后一个item
            View removedItem = mItems.remove(id);
            removeView(removedItem);
            // Needed when the grid was full: with max 3 and [A, B, C], removing 0 leaves [B, C]
            // both filled, so a new empty slot is appended.
            checkItems();
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int id, View v);
    }

    /**
     * An empty slot adds a null entry, so the list size equals the slot count rather than the
     * image count.
     */
    public ArrayList<Uri> getSelectedImages(){
        ArrayList<Uri> images = new ArrayList<>(mItems.size());
        for(View item : mItems){
            ViewHolder viewHolder = (ViewHolder)item.getTag();
            images.add(viewHolder.uri);
        }
        return images;
    }
}
