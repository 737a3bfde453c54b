/*
 * Stand-in for the payment SDK (no registry serves it). No payment can be made here: an Alipay
 * payment answers unpaid ("6001", cancelled) unless a test's own call to setResultStatus says
 * otherwise. A WeChat payment is handed to WeChat through the WeChat OpenSDK as a mini-program
 * launch carrying the order; where WeChat is not installed the OpenSDK sends nothing.
 */
package com.cpcn.cpcn_pay_sdk;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CPCNPay {

    public static final String UNPAID = "6001";

    /** The mini program that takes the order. */
    static final String PAY_MINI_PROGRAM = "gh_cpcn_pay";

    private static String sResultStatus = UNPAID;

    /** For tests only: the status the next Alipay payments answer with. */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public static void zhifubaoPay(Activity activity, String order, ZhifubaoCallback callback) {
        String status = sResultStatus;
        activity.runOnUiThread(() -> callback.onResult(new PayResult(status)));
    }

    /** Returns whether the OpenSDK handed the order to WeChat. */
    public static boolean weixinPay(Activity activity, String appId, String order) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = PAY_MINI_PROGRAM;
        req.path = "pages/pay/index";
        req.extData = order;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }
}
