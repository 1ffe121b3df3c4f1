package com.lanvozo.veface.controller.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;

/**
 * Store details editing screen. onCreate binds the layout's views, then wires only the back
 * button.
 */
public class StoreEditorActivity extends BaseActivity {

    @InjectView(R.id.btnBack)
    View mBtnBack;

    @InjectView(R.id.btnSubmit)
    View mBtnSubmit;

    @InjectView(R.id.imageLogo)
    ImageView mImageLogo;

    @InjectView(R.id.imageBanner)
    ImageView mImageBanner;

    @InjectView(R.id.editName)
    EditText mEditName;

    @InjectView(R.id.editKeyword)
    EditText mEditKeyWord;

    @InjectView(R.id.editServiceQQ)
    EditText mEditServiceQQ;

    @InjectView(R.id.editServicePhone)
    EditText mEditServicePhone;

    /**
     * Starts the screen with an explicit Intent that carries no extras, so it opens with no input
     * state.
     */
    public static void start(Context context) {
        Intent i = new Intent();
        i.setClass(context, StoreEditorActivity.class);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_store_editor);
        // Injection must follow setContentView because views are looked up by id in the inflated
        // layout. setListeners needs the fields it fills.
        ButterKnife.inject(this);
        setListeners();
    }

    private void setListeners() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

}
