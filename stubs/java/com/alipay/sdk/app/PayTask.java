/* Stand-in for the payment SDK's PayTask (billing cannot be had): never pays; only a test's own call makes it answer paid. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * payV2 answers resultStatus "6001" (not paid) with a memo saying payment is not available here.
 * A test may set the status of the next answer with {@link #setNextResultForTest(String)}.
 */
public class PayTask {
    /** Status of an answer that did not pay. */
    public static final String STATUS_NOT_PAID = "6001";
    public static final String MEMO_NOT_AVAILABLE = "Payment is not available in this build; nothing was paid";

    private static final AtomicReference<String> nextResultForTest = new AtomicReference<>();

    public PayTask(Activity activity) {
    }

    /** Returns at once with keys resultStatus, result and memo; safe on any thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        String status = nextResultForTest.getAndSet(null);
        if (status == null) {
            answer.put("resultStatus", STATUS_NOT_PAID);
            answer.put("result", "");
            answer.put("memo", MEMO_NOT_AVAILABLE);
        } else {
            answer.put("resultStatus", status);
            answer.put("result", orderInfo != null ? orderInfo : "");
            answer.put("memo", "Result set by a test");
        }
        return answer;
    }

    /**
     * FOR TESTS ONLY: the next payV2 call (from any PayTask) answers with this resultStatus
     * (e.g. "9000" for paid) and echoes the order info as result; later calls answer not paid
     * again. Null clears a pending value. Nothing in the app calls this.
     */
    public static void setNextResultForTest(String resultStatus) {
        nextResultForTest.set(resultStatus);
    }
}
