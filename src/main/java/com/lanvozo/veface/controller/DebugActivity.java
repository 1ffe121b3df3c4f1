/*
 * Debug screen for changing the API domain at run time. The text field's hint shows the domain in
 * use. OK copies the typed text into Constants.API.API_DOMAIN and confirms with a toast, and the
 * back button acts as a normal back press.
 */
package com.lanvozo.veface.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.uikit.QBLToast;

public class DebugActivity extends BaseActivity {
    /**
     * Starts the screen from any Context, and the intent carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DebugActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.btnBack)
    View mBtnBack;
    @InjectView(R.id.editApi)
    EditText mEditApi;
    @InjectView(R.id.btnOK)
    View mBtnOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Binding must come after setContentView so the views exist, and before initView and
        // setListener, which use the bound fields.
        ButterKnife.inject(this);
        initView();
        setListener();
    }

    private void initView() {
        mEditApi.setHint(Constants.API.API_DOMAIN);
    }
    private void setListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mBtnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newApi = mEditApi.getText().toString();
                mEditApi.setHint(Constants.API.API_DOMAIN);
                // The text is applied exactly as entered; an empty box keeps the current domain. This
                // is a static field, so the new value is seen by the whole process.
                if (newApi.length() > 0) Constants.API.API_DOMAIN = newApi;
                QBLToast.show("已应用新的接口地址");
            }
        });
    }


}
