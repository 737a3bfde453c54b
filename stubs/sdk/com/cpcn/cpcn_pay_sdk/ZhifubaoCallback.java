/*
 * Stand-in for the payment SDK (no registry serves it): the callback that answers an Alipay
 * payment.
 */
package com.cpcn.cpcn_pay_sdk;

public interface ZhifubaoCallback {

    void onResult(PayResult result);
}
