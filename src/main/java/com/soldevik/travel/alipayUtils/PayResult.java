package com.soldevik.travel.alipayUtils;

import java.util.Map;

/**
 * The answer of PayTask.payV2: resultStatus ("9000" means paid) and result. A missing map or key
 * leaves the value null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
