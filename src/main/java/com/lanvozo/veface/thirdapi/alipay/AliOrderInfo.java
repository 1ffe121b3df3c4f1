/*
 * Builds the Alipay order string from eleven fields in a fixed order, each written as
 * name="value", and appends the URL-encoded signature of that exact string. The signature covers
 * the text as built, so changing any field, its quoting or the order changes what is signed.
 */
package com.lanvozo.veface.thirdapi.alipay;

import com.lanvozo.veface.net.WLSignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝订单信息: key="value" pairs joined by &, followed by the RSA signature.
 */
public class AliOrderInfo {

    public static String buildOrderInfo(String partner, String sellerId, String outTradeNo, String subject,
                                        String body, String totalFee, String notifyUrl, String service,
                                        String paymentType, String inputCharset, String itBPay) {
        StringBuilder sb = new StringBuilder();
        // Values are inserted as given with no escaping, and a null argument is written as the
        // text null.
        sb.append("partner=\"").append(partner).append("\"");
        sb.append("&seller_id=\"").append(sellerId).append("\"");
        sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(body).append("\"");
        sb.append("&total_fee=\"").append(totalFee).append("\"");
        sb.append("&notify_url=\"").append(notifyUrl).append("\"");
        sb.append("&service=\"").append(service).append("\"");
        sb.append("&payment_type=\"").append(paymentType).append("\"");
        sb.append("&_input_charset=\"").append(inputCharset).append("\"");
        sb.append("&it_b_pay=\"").append(itBPay).append("\"");
        String orderInfo = sb.toString();

        // 签名. WLSignUtils returns null when the private key is unusable; the order then goes
        // out unsigned and Alipay refuses it.
        String sign = WLSignUtils.sign(orderInfo);
        if (sign == null) {
            return orderInfo;
        }
        try {
            // The signature is Base64 text that can hold + / and =, so it is URL-encoded; UTF-8 is
            // always supported, so the catch does not run in practice.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
    }
}
