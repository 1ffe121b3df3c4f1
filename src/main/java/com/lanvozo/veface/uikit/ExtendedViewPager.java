/*
 * A ViewPager whose off-screen page limit can be set to any non-negative value. It writes the base
 * class's private limit field through reflection, then invokes its private populate method so the
 * kept pages are rebuilt at once. Both reflective handles are looked up in init, which each
 * constructor calls before setOffscreenPageLimit can use them.
 */
package com.lanvozo.veface.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 可以通过非公开方法设置预加载的页数的 ViewPager
 */
public class ExtendedViewPager extends ViewPager{

    public ExtendedViewPager(Context context) {
        super(context);
        init();
    }

    public ExtendedViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    Field mOffscreenPageLimitField = null;
    Method mPopulateMethod = null;
    /**
     * Looks up the field and method by exact name on ViewPager itself. A failed lookup is only
     * printed and leaves that handle null.
     */
    public void init(){

        // 获取到 private int mOffscreenPageLimit;
        try {
            mOffscreenPageLimitField = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
            mOffscreenPageLimitField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // 获取到 populate 方法
        try {
            mPopulateMethod = ViewPager.class.getDeclaredMethod("populate");
            mPopulateMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOffscreenPageLimit(int limit) {
        // Negative limits are ignored. The base method is never called, so 0 is stored as given.
        if (limit < 0 )return;
        try {
            int before = getOffscreenPageLimit();
            // Populate runs only on a real change, so repeating the current limit does no layout
            // work.
            if (limit != before) {
                // 设置新的 mOffscreenPageLimit
                mOffscreenPageLimitField.set(this, limit);

                // 重新填充页面
                try {
                    mPopulateMethod.invoke(this);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
