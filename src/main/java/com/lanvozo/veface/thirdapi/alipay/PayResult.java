/*
 * Reads only resultStatus from Alipay's raw result string and leaves it null when no segment
 * starts with resultStatus.
 */
package com.lanvozo.veface.thirdapi.alipay;

/**
 * 支付宝支付结果, parsed from "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "resultStatus={9000}" the value starts after the 14-character prefix and ends before
        // the last }, giving 9000.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * 9000 支付成功, 8000 正在处理, 其他 失败 (6001 用户取消)
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
