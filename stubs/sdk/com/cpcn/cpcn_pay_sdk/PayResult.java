/*
 * Stand-in for the payment SDK (no registry serves it): a payment's outcome; "9000" means paid.
 */
package com.cpcn.cpcn_pay_sdk;

public class PayResult {

    private final String resultStatus;

    public PayResult(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
