/*
 * Asks the app server to create an order for a user, package and payment type, then starts the
 * payment flow that matches the reply. run posts the form and reads the JSON "result" code. On
 * "0", type "WxPay" posts a PayByWxpayTask with the returned orderId to the UI handler, while
 * "AliPay" builds an order string through AliOrderInfo and runs PayByAlipayTask directly on the
 * current thread. Each outcome calls finish, which posts dismissal of the PayActivity progress
 * dialog. The exception is an interruption, which skips all UI feedback.
 */
package com.lanvozo.veface.task;

import android.os.Handler;
import android.util.Log;

import com.lanvozo.veface.AppApplication;
import com.lanvozo.veface.Constants;
import com.lanvozo.veface.R;
import com.lanvozo.veface.controller.deposit.PayActivity;
import com.lanvozo.veface.net.SimpleHttpClient;
import com.lanvozo.veface.thirdapi.alipay.AliOrderInfo;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从应用服务器取得订单号的任务, 使用不同的支付方式只是发起支付客户端的区别
 *
 */
public class MakeOrderTask extends ThreadTask {

	private Handler mUIHandler = null;
	private String mUserId = null;
	private PayActivity mContext = null;
	private String mPackageId = null;
	private String mPayType = null;

	public MakeOrderTask(Handler uiHandler, PayActivity context ,String userId, String payType, String packageId) {
		this.mUIHandler = uiHandler;
		this.mContext = context;
		this.mUserId = userId;
		this.mPayType = payType;
		this.mPackageId = packageId;

		setTag(uiHandler);
	}

	@Override
	public void run() {
		String uri = Constants.API.API_DOMAIN + "index.php?s=/MobileApi/make_order/";
		String respValue = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", mUserId));
		params.add(new BasicNameValuePair("packageId", mPackageId));
		params.add(new BasicNameValuePair("type", mPayType));
		try {
			respValue = SimpleHttpClient.post(uri, params);
		} catch (IOException e) {
			e.printStackTrace();
			// An interrupted thread gets no toast and no dialog dismissal. The method simply
			// returns.
			if(!Thread.currentThread().isInterrupted()) {
				QBLToast.show(AppApplication.getApp().getString(R.string.network_exception));
				finish();
			}
			return;
		}
		// Interruption is checked again after the blocking request, so a reply that arrives late
		// is dropped without any UI work.
		if(!Thread.currentThread().isInterrupted()) {
			JSONObject json = null;
			try {
				json = new JSONObject(respValue);
			} catch (JSONException e) {
				e.printStackTrace();
				QBLToast.show(AppApplication.getApp().getString(R.string.response_exception));
				finish();
				return;
			}
			// optString returns an empty string when "result" is missing, so such a reply falls
			// through to the last else and shows unknown_exception.
			String result = json.optString("result");
			if("0".equals(result)) {
				/*
				 * 根据下单结果和支付方式发起支付
				 *
				 * 微信: 用返回的订单号发起微信支付。
				 * 支付宝: 用返回的参数构造订单信息，调用支付宝客户端支付。
				 */
				Log.d("","从服务器成功取得订单号");
				// Pay types are compared exactly and case-sensitively. Any other type only
				// dismisses the dialog.
				if("WxPay".equals(mPayType)) {
					String prePayId = json.optString("orderId");
					// finish is posted before the WeChat task, so the handler's queue runs the
					// dialog dismissal first and then sends the pay request.
					finish();
					mUIHandler.post(new PayByWxpayTask(prePayId));
				} else if("AliPay".equals(mPayType)) {
					// Each Alipay field is read with optString, so a missing field becomes an
					// empty string in the order info rather than an error.
					String partner = json.optString("partner");
					String sellerId = json.optString("seller_id");
					String outTradeNo = json.optString("out_trade_no");
					String subject = json.optString("subject");
					String body = json.optString("body");
					String totalFee = json.optString("total_fee");
					String notifyUrl = json.optString("notify_url");
					String service = json.optString("service");
					String paymentType = json.optString("payment_type");
					String inputCharset = json.optString("_input_charset");
					String itBPay = json.optString("it_b_pay");
					String orderInfo = AliOrderInfo.buildOrderInfo(partner, sellerId, outTradeNo, subject, body, totalFee, notifyUrl, service, paymentType, inputCharset, itBPay);
					finish();
					// run() is called directly instead of being scheduled, so the Alipay payment
					// runs synchronously on this worker thread after the dismissal has been
					// queued.
					new PayByAlipayTask(mUIHandler, mContext, orderInfo).run();
				} else {
					finish();
				}
			} else if("1".equals(result)) {
				QBLToast.show("不允许购买该套餐");
				finish();
			} else if("2".equals(result)) {
				QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
				finish();
			} else {
				QBLToast.show(AppApplication.getApp().getString(R.string.unknown_exception));
				finish();
			}
		}
	}

	/**
	 * Only posts, so the progress dialog is always touched on the UI handler's thread no matter
	 * which thread run uses.
	 */
	private void finish() {
		mUIHandler.post(new Runnable() {
			@Override
			public void run() {
				mContext.dismissProgressDialog();
			}
		});
	}
	
}
