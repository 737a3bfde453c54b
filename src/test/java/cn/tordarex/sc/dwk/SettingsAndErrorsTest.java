/*
 * Exercises the settings singletons against Robolectric's SharedPreferences and the error paths of
 * HttpEntity, RxDefaultErrorHandler and HttpTip, with each test built on the AppTestBase setup.
 * The shared errors() table pairs each kind of failure with its expected toast text. Both the
 * handler test and the HttpTip test run the same rows, so the two are held to one mapping. Toast
 * text is read through the inherited toast() helper. HttpTip's delays are driven by advancing
 * Host's clock.
 */
package cn.tordarex.sc.dwk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import cn.tordarex.sc.dwk.activity.PrivacyActivity;
import cn.tordarex.sc.dwk.common.CommonSetting;
import cn.tordarex.sc.dwk.common.RxDefaultErrorHandler;
import cn.tordarex.sc.dwk.common.UpdateSetting;
import cn.tordarex.sc.dwk.exception.ApiException;
import cn.tordarex.sc.dwk.utils.GsonUtil;
import cn.tordarex.sc.dwk.webapi.HttpEntity;
import cn.tordarex.sc.dwk.webapi.HttpTip;
import cn.tordarex.sc.dwk.webapi.info.BannerInfo;

import com.google.gson.JsonSyntaxException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.observers.TestObserver;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

import stub.host.Host;

public class SettingsAndErrorsTest extends AppTestBase {

    @Test
    public void commonSettingKeepsItsValuesAndANullSplash() {
        // The first three asserts pin the defaults of an untouched store: newbie hint on,
        // agreement off, and no splash ad.
        CommonSetting s = CommonSetting.get();
        assertTrue(s.getShowNewbieHint());
        assertFalse(s.getAgree());
        assertNull(s.getSplash());
        BannerInfo ad = new BannerInfo();
        ad.setImgUrl("http://cdn.example/ad.png");
        s.setPushToken("token");
        s.setVersionName("1.3.0");
        s.setShowNewbieHint(false);
        s.setIsAgree(true);
        s.setSplash(ad);
        // Reads the raw common_settings preferences file, so the push token must reach storage,
        // not just an in-memory field.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("common_settings", Context.MODE_PRIVATE);
        assertEquals("token", stored.getString(CommonSetting.PUSH_TOKEN, null));
        assertEquals("1.3.0", s.getVersionName());
        assertFalse(s.getShowNewbieHint());
        assertTrue(s.getAgree());
        // The stored ad comes back equal. Setting null afterwards clears it rather than keeping
        // the previous ad.
        assertEquals(ad, s.getSplash());
        s.setSplash(null);
        assertNull(s.getSplash());
    }

    @Test
    public void updateSettingClearsItsRecord() {
        SharedPreferences record = RuntimeEnvironment.getApplication().getSharedPreferences("update_settings", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the entry is on file before clearUpdateRecord runs.
        // The assert then expects every key in update_settings gone, not only this one.
        record.edit().putString("ignored", "1.4.0").commit();
        UpdateSetting.get().clearUpdateRecord();
        assertTrue(record.getAll().isEmpty());
    }

    @Test
    public void httpEntitySucceedsOnlyOnCode00000FromEitherKey() {
        // Code 00000 read from the errorCode key counts as success. The string 0 under code does
        // not, so only that exact text passes. A new entity with no code reports failure rather
        // than throwing.
        assertTrue(GsonUtil.getGson().fromJson("{\"errorCode\":\"00000\"}", HttpEntity.class).success());
        assertFalse(GsonUtil.getGson().fromJson("{\"code\":\"0\"}", HttpEntity.class).success());
        assertFalse(new HttpEntity<>().success());
    }

    /**
     * Builds an entity carrying only a code and a message, which is all the error paths below
     * read.
     */
    private static HttpEntity<String> entity(String code, String message) {
        HttpEntity<String> e = new HttpEntity<>();
        e.setCode(code);
        e.setMessage(message);
        return e;
    }

    /**
     * Each row pairs a failure with the toast text expected for it. Both connection failures share
     * one message. An HttpException shows Retrofit's own message, here HTTP 500 Response.error().
     * An ApiException shows its entity's message.
     */
    private static Object[][] errors() {
        return new Object[][]{{new ConnectException(), "未连接网络或无网络访问权限"}, {new UnknownHostException(), "未连接网络或无网络访问权限"},
                {new SocketTimeoutException(), "网络请求超时"}, {new JsonSyntaxException("x"), "解析数据出错"},
                {new HttpException(Response.error(500, ResponseBody.create(null, ""))), "HTTP 500 Response.error()"},
                {ApiException.create(entity("12", "bad order")), "bad order"}};
    }

    @Test
    public void rxDefaultErrorHandlerToastsEachKindOfFailure() throws Exception {
        RxDefaultErrorHandler handler = new RxDefaultErrorHandler();
        for (Object[] c : errors()) {
            handler.accept((Throwable) c[0]);
            assertEquals(c[1], toast());
        }
        // An exception of any other type falls back to showing its own message.
        handler.accept(new IllegalStateException("other"));
        assertEquals("other", toast());
        // An OnErrorNotImplementedException raises no toast, even when it wraps a connection
        // failure, so the count taken here must be unchanged after it.
        int shown = ShadowToast.shownToastCount();
        handler.accept(new OnErrorNotImplementedException(new ConnectException()));
        assertEquals(shown, ShadowToast.shownToastCount());
        // ApiException turns the entity's string code into a number: "12" gives 12.
        assertEquals(12, ApiException.create(entity("12", "bad order")).getCode());
    }

    @Test
    public void httpTipToastsExpiredAndElsewhereLoginsAndFailures() {
        // HttpTip takes an activity; PrivacyActivity, taken through setup(), serves as that
        // activity.
        Activity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        String[][] codes = {{"401", "登录状态已过期，请重新登录！"}, {"00042", "当前用户已在其它设备登录！"},
                {"500", "当前用户已在其它设备登录！"}}; // 500 raises no toast: the last one stays
        for (String[] c : codes) {
            HttpEntity<String> e = entity(c[0], "m");
            // In each case the entity still reaches the observer unchanged. So these codes only
            // add a toast and never turn the value into an error.
            TestObserver<HttpEntity<String>> t = Observable.just(e).compose(HttpTip.<HttpEntity<String>>simple(activity, false)).test();
            assertEquals(c[1], toast());
            t.assertValue(e);
        }
        // An entity with no code at all must still be delivered and the stream completed, not
        // rejected.
        HttpEntity<String> noCode = new HttpEntity<>();
        TestObserver<HttpEntity<String>> seen = Observable.just(noCode).compose(HttpTip.<HttpEntity<String>>simple(activity, false)).test();
        Host.waitFor(() -> true, 0);
        seen.assertValue(noCode).assertComplete();
        // Failures get the same toast texts as RxDefaultErrorHandler gives, and each error is
        // passed on to the observer as the same instance.
        for (Object[] c : errors()) {
            TestObserver<Object> t = Observable.error((Throwable) c[0]).compose(HttpTip.simple(activity, false)).test();
            assertEquals(c[1], toast());
            t.assertError((Throwable) c[0]);
        }
    }

    @Test
    public void httpTipShowsProgressOnlyForSlowCalls() {
        Activity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // The one-argument form is the one that shows progress. A call that emits at once must
        // leave no dialog, even after 200 ms on Host's clock.
        Observable.just(1).compose(HttpTip.simple(activity)).test();
        Host.advance(200);
        assertNull(ShadowDialog.getLatestDialog());
        // never() keeps the call pending, so once 200 ms pass a ProgressDialog must be showing.
        TestObserver<Object> pending = Observable.never().compose(HttpTip.simple(activity)).test();
        Host.advance(200);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pending.dispose(); // e.g. the screen closes
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
