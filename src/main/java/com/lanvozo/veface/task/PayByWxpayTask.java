/*
 * Builds and signs a WeChat Pay request for a prepay id that the server's order call returned,
 * then hands it to the WeChat API. The IWXAPI is taken from ThirdAPI.getWechat() when the task is
 * constructed, so that object must already be set up. run stops with a toast when WeChat is not
 * installed. Otherwise it fills a PayReq, MD5-signs the key=value string in upper case and sends
 * it.
 */
package com.lanvozo.veface.task;

import com.lanvozo.veface.thirdapi.ThirdAPI;
import com.lanvozo.veface.threadpool.ThreadTask;
import com.lanvozo.veface.uikit.QBLToast;
import com.lanvozo.veface.util.MD5Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 * 微信支付的任务
 *
 */
public class PayByWxpayTask extends ThreadTask {

	//微信支付
	private IWXAPI mWXApi = null;
	private String mPrepayId = null;
	
	public PayByWxpayTask(String prepayId) {
		// The API instance is captured once here, so a task built before ThirdAPI's WeChat object
		// exists cannot pick it up later.
		mWXApi = ThirdAPI.getWechat().wxApi;
		this.mPrepayId = prepayId;
	}

	@Override
	public void run() {
		// 未安装微信客户端时无法支付
		if (!mWXApi.isWXAppInstalled()) {
			QBLToast.show("尚未安装微信");
		} else {
			// The nonce is a UUID with its dashes removed, which gives 32 hex characters. The
			// GMT+8 zone does not change the timestamp, because getTimeInMillis is epoch
			// milliseconds; 1700000000123 ms becomes "1700000000".
			PayReq request = new PayReq();
			request.appId = "YOUR_WECHAT_APP_ID";
			// 微信支付的商户号
			request.partnerId = "YOUR_WXPAY_PARTNER_ID";
			// 预支付订单，从服务器下单接口取得
			request.prepayId = mPrepayId;
			// 扩展字段
			request.packageValue = "Sign=WXPay";
			// 随机串
			request.nonceStr = UUID.randomUUID().toString().replace("-", "");
			// 时间戳，取当前时间（秒）
			request.timeStamp = String.valueOf(Calendar
					.getInstance(TimeZone.getTimeZone("GMT+8"))
					.getTimeInMillis() / 1000);
			// 按参数名顺序拼接签名串，最后拼接密钥
			StringBuilder stringBufferA = new StringBuilder();
			// The signed string must use exactly the field values set on the request above.
			// Changing any request field without changing this string makes the signature
			// mismatch.
			stringBufferA.append("appid=").append(request.appId);
			stringBufferA.append("&noncestr=").append(request.nonceStr);
			stringBufferA.append("&package=").append(request.packageValue);
			stringBufferA.append("&partnerid=").append(request.partnerId);
			stringBufferA.append("&prepayid=").append(request.prepayId);
			stringBufferA.append("&timestamp=").append(request.timeStamp);
			stringBufferA.append("&key=").append("YOUR_WXPAY_API_KEY");
			// MD5 一把，得到签名，然后大写
			String sign = MD5Utils.MD5(stringBufferA.toString().getBytes());
			// When MD5Utils returns null, nothing is sent and the user sees no message.
			if (sign != null) {
				sign = sign.toUpperCase();
				request.sign = sign;
				mWXApi.sendReq(request);
			}
		}
	}

}
