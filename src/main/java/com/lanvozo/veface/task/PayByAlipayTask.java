/*
 * Pays for a prepared Alipay order string and reacts to the SDK status code. run calls PayTask.pay
 * synchronously on the current thread and wraps the raw result in PayResult. The success and
 * pending codes close the activity through onFinish. Any other code only shows a failure toast and
 * leaves the activity open.
 */
package com.lanvozo.veface.task;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanvozo.veface.thirdapi.alipay.PayResult;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;

/**
 * 支付宝支付的任务
 *
 */
public class PayByAlipayTask extends ThreadTask {

	private Handler mUIHandler = null;
	private Activity mActivity = null;
	private String mOrderInfo = null;
	
	public PayByAlipayTask(Handler uiHandler, Activity activity, String orderInfo) {
		this.mUIHandler = uiHandler;
		this.mActivity = activity;
		this.mOrderInfo = orderInfo;

		setTag(uiHandler);
	}

	@Override
	public void run() {
		PayTask task = new PayTask(mActivity);
		String result = task.pay(mOrderInfo);
		PayResult payResult = new PayResult(result);
		// 9000: 支付成功; 8000: 支付结果确认中; 其他: 支付失败
		String resultStatus = payResult.getResultStatus();

		if (TextUtils.equals(resultStatus, "9000")) {
			onFinish();
			QBLToast.show("支付成功");
		} else if (TextUtils.equals(resultStatus, "8000")) {
			onFinish();
			QBLToast.show("正在确认支付结果，请稍后查看");
		} else {
			QBLToast.show("支付失败");
		}
	}

	/**
	 * Activity.finish is posted to the UI handler so that it runs on that handler's thread rather
	 * than on the payment thread.
	 */
	private void onFinish () {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mActivity.finish();
			}
		});
	}
	
}
