/*
 * Receives WeChat's callbacks through the open SDK. Each launch or new intent is handed to the
 * SDK, which calls back onReq or onResp. The activity finishes after either call, so it does not
 * stay on screen. A payment answer becomes a result code that is passed to MainActivity.
 */
package cn.tordarex.sc.dwk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.tordarex.sc.dwk.MainActivity;
import cn.tordarex.sc.dwk.common.Constants;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers the payment mini program here; the payment status goes on to MainActivity
 * ("20" paid, "30" failed, a cancel counts as failed).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // When the SDK cannot handle the intent, no callback will come, so the activity closes at
        // once.
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for the reused instance before the SDK reads the new
        // intent.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancel is checked first, whatever the response type. Other response types without a
        // cancel start nothing and just finish.
        if (resp.errCode == Constants.WXCancel) {
            MainActivity.start(this, Constants.WXFailure);
        } else if (resp instanceof WXLaunchMiniProgram.Resp) {
            String status = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            // Only an extMsg exactly equal to WXSuccess counts as paid. Any other text, including
            // null, is reported as failure.
            MainActivity.start(this, Constants.WXSuccess.equals(status) ? Constants.WXSuccess : Constants.WXFailure);
        }
        finish();
    }
}
