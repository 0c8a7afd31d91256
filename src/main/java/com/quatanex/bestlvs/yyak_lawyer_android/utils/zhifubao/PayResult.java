package com.quatanex.bestlvs.yyak_lawyer_android.utils.zhifubao;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2返回的Map）
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * Reads "resultStatus" (for example "9000" paid, "6001" cancelled) and "result" from the map;
     * a null map or a missing key leaves the value null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
