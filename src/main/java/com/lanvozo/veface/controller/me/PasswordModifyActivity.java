/*
 * Lets the user change their password. submit reads the three inputs and checks them in order,
 * stopping at the first failure with a toast. On success it shows a progress dialog and queues a
 * ModifyPasswordTask on ThreadPool with mUIHandler and this activity. onModifySuccess clears the
 * inputs and stores an MD5 hash of the new password through UserInfo. onDestroy cancels tasks
 * tagged with mUIHandler and drops its pending messages.
 */
package com.lanvozo.veface.controller.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.BaseActivity;
import com.lanvozo.veface.task.ModifyPasswordTask;
import com.lanvozo.veface.threadpool.ThreadPool;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.user.UserInfo;
import com.lanvozo.veface.util.MD5Utils;
import com.lanvozo.veface.util.StringUtils;

public class PasswordModifyActivity extends BaseActivity {
	private String mUserId;
	/**
	 * Kept from the last submit so onModifySuccess hashes the value that was sent. A second submit
	 * overwrites it.
	 */
	private String mNewPassword;
	
	@InjectView(R.id.btnBack)
	View mBtnBack;
	@InjectView(R.id.btnSubmit)
	View mBtnSubmit;

	@InjectView(R.id.editOldPassword)
	EditText mEditOldPassword;
	@InjectView(R.id.editNewPassword)
	EditText mEditNewPassword;
	@InjectView(R.id.editConfirmPassword)
	EditText mEditPasswordConfirm;

	Handler mUIHandler;

	public static void start(Context cxt) {
		Intent i = new Intent();
		i.setClass(cxt, PasswordModifyActivity.class);
		cxt.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_modify);
		ButterKnife.inject(this);

		mUIHandler = new Handler();
		// Read once at creation and sent with every request from this screen.
		mUserId = UserInfo.getUserId();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ThreadPool.getPool().cancelTasksByTag(mUIHandler);
		mUIHandler.removeCallbacksAndMessages(null); // 清空待处理的回调和消息
	}

	/** 初始化视图 */
	private void initView(){
		/** 设置返回按钮点击事件监听器 */
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		/** 设置提交按钮点击事件监听器 */
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 *  密码修改之提交
	 */
	private void submit() {
			
		/** 获取旧密码、新密码和确认密码 */
		String oldPassword=mEditOldPassword.getText().toString();
		mNewPassword=mEditNewPassword.getText().toString();
		String confirmPassword=mEditPasswordConfirm.getText().toString();
		
		/** 密码检验*/
		//旧密码判空
		if("".equals(oldPassword)){
			QBLToast.show("请输入密码");
			return;
		}	
		/** 新密码判空 */
		if("".equals(mNewPassword)){
			QBLToast.show("请输入一个新密码");
			return;
		}
		
		/** 确认密码判空 */
		if("".equals(confirmPassword)){
			QBLToast.show("请确认新密码");
			return;
		}
		
		/** 新密码确认密码一致性判断 */
		if(!mNewPassword.equals(confirmPassword)){
			QBLToast.show("新密码不一致");
			return;
		}
		
		/** 新密码非法字符检验 */
		if(StringUtils.hasEmojiCharacter(mNewPassword)){
			QBLToast.show("新密码含有非法字符");
			return;
		}
		
		/** 显示进度条 */
		showProgressDialog("正在提交");
	
		/** 添加密码修改的线程任务 */
		ModifyPasswordTask modifyPasswordTask=
				new ModifyPasswordTask(mUIHandler,this,mUserId,oldPassword,mNewPassword);
		ThreadPool.getPool().addTask(modifyPasswordTask);
	}

	/**
	 * getBytes() uses the platform's default charset, so the stored hash depends on that encoding.
	 */
	public void onModifySuccess(){
		// 清空密码输入框
		mEditOldPassword.getText().clear();
		mEditNewPassword.getText().clear();
		mEditPasswordConfirm.getText().clear();

		// 保存修改后的密码到本地
		UserInfo.setPassword(MD5Utils.MD5(mNewPassword.getBytes()));

		// 提醒修改成功
		QBLToast.show("修改成功");
	}

}
