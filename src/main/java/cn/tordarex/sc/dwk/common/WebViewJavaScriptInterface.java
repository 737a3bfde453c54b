/*
 * Declares callbacks, each taking a single String of parameters, for payments, page navigation,
 * code scanning, phone, camera, map, device name, settings and cache actions; implementers decide
 * how params is parsed.
 */
package cn.tordarex.sc.dwk.common;

public interface WebViewJavaScriptInterface {

    void weixinPay(String params);

    void zhifubaoPay(String params);

    void ABCPay(String params);

    void netBank(String params);

    void marktCommon(String params);

    void toH5(String params);

    void scanCode(String params);

    void callPhone(String params);

    void callTakePhone(String params);

    void callMap(String params);

    void getDeviceName(String params);

    void callSetting(String params);

    void getCache(String params);

    void clearCache(String params);

}
