/*
 * Binds the login screen's view fields to views looked up by resource id, and clears them again.
 * inject fetches each required view from source through the finder. Fields typed as ImageView or
 * ExtendedEditText pass through castView to match the field's type, while plain View fields take
 * the view as found. reset sets all twelve fields back to null.
 */
package com.lanvozo.veface.controller.login;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvozo.veface.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description names the field in the error the finder raises when the id is
        // absent from source, so a layout that lacks any of these twelve ids fails here rather
        // than leaving a null field.
        view = finder.findRequiredView(source, R.id.imgSplash, "field 'mImageViewSplash'");
        target.mImageViewSplash = finder.castView(view, R.id.imgSplash, "field 'mImageViewSplash'");
        view = finder.findRequiredView(source, R.id.head, "field 'mHeadView'");
        target.mHeadView = view;
        view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
        target.mContentView = view;
        view = finder.findRequiredView(source, R.id.btnBack, "field 'mBtnBack'");
        target.mBtnBack = view;
        view = finder.findRequiredView(source, R.id.btnRegister, "field 'mBtnRegister'");
        target.mBtnRegister = view;
        view = finder.findRequiredView(source, R.id.btnFindPassword, "field 'mBtnFindPassword'");
        target.mBtnFindPassword = view;
        view = finder.findRequiredView(source, R.id.editUsername, "field 'mEditUsername'");
        target.mEditUsername = finder.castView(view, R.id.editUsername, "field 'mEditUsername'");
        view = finder.findRequiredView(source, R.id.editPassword, "field 'mEditPassword'");
        target.mEditPassword = finder.castView(view, R.id.editPassword, "field 'mEditPassword'");
        view = finder.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin'");
        target.mBtnLogin = view;
        view = finder.findRequiredView(source, R.id.btnWechat, "field 'mBtnWechat'");
        target.mBtnWechat = view;
        view = finder.findRequiredView(source, R.id.btnQQ, "field 'mBtnQQ'");
        target.mBtnQQ = view;
        view = finder.findRequiredView(source, R.id.btnWeibo, "field 'mBtnWeibo'");
        target.mBtnWeibo = view;
    }

    @Override
    public void reset(T target) {
        // Setting these fields to null drops the screen's references to its views; it has to
        // mirror the fields set in inject, one for one.
        target.mImageViewSplash = null;
        target.mHeadView = null;
        target.mContentView = null;
        target.mBtnBack = null;
        target.mBtnRegister = null;
        target.mBtnFindPassword = null;
        target.mEditUsername = null;
        target.mEditPassword = null;
        target.mBtnLogin = null;
        target.mBtnWechat = null;
        target.mBtnQQ = null;
        target.mBtnWeibo = null;
    }
}
