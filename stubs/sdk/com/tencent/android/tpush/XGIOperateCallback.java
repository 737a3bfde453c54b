/*
 * Stand-in for the push SDK (no registry serves it): the callback its register, unregister and
 * tag calls answer through.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
