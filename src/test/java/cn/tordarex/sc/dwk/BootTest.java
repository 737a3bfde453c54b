/*
 * Checks start-up behaviour: the RxJava error handler and Timber tree set by the Application, the
 * debug tree's splitting of long messages, the launch screen's ad fetch and hand-off to
 * MainActivity, the privacy screen title, and how WXEntryActivity passes WeChat payment answers on
 * to MainActivity.
 */
package cn.tordarex.sc.dwk;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.tordarex.sc.dwk.activity.PrivacyActivity;
import cn.tordarex.sc.dwk.activity.SplashActivity;
import cn.tordarex.sc.dwk.boot.CustomDebugTree;
import cn.tordarex.sc.dwk.common.CommonSetting;
import cn.tordarex.sc.dwk.common.RxDefaultErrorHandler;
import cn.tordarex.sc.dwk.webapi.info.BannerInfo;
import cn.tordarex.sc.dwk.wxapi.WXEntryActivity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stub.host.Host;
import timber.log.Timber;

/** App start, the launch screen, the privacy screen and WeChat's answer. */
public class BootTest extends AppTestBase {

    @Test
    public void appSetsTheRxErrorHandlerAndPlantsTheDebugTree() {
        assertTrue(RxJavaPlugins.getErrorHandler() instanceof RxDefaultErrorHandler);
        assertTrue(Timber.forest().stream().anyMatch(tree -> tree instanceof CustomDebugTree));
    }

    @Test
    public void debugTreeSplitsLongMessagesAt2000CharactersAndLines() {
        // The planted trees are saved here and restored below, so the shared forest is unchanged
        // for other tests.
        List<Timber.Tree> found = Timber.forest();
        Timber.uprootAll();
        CustomDebugTree tree = new CustomDebugTree(RuntimeEnvironment.getApplication());
        Timber.plant(tree);
        // 4500 copies of 'x', made by replacing the NUL chars of a new char array.
        String x = new String(new char[4500]).replace('\0', 'x');
        Timber.tag("split").i(x);
        Timber.tag("split").i(x.substring(0, 100) + "\n" + x.substring(0, 2500));
        Timber.tag("split").i(x.substring(0, 1999));
        List<Integer> lengths = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("split")) {
            assertEquals(Log.INFO, item.type);
            lengths.add(item.msg.length());
        }
        Timber.uproot(tree);
        Timber.plant(found.toArray(new Timber.Tree[0]));
        // Trace: 4500 splits into 2000, 2000 and 500. The second message splits at its newline
        // into 100, then its 2500 part into 2000 and 500. 1999 fits in one piece.
        assertEquals(List.of(2000, 2000, 500, 100, 2000, 500, 1999), lengths);
    }

    @Test
    public void splashStoresTheAdThenOpensMainWithTheLinkUrl() throws Exception {
        // The backend serves one ad with a relative image path; the stored URL must come back
        // prefixed with the backend's static path.
        backendData("{\"ads\":[{\"imgUrl\":\"splash.png\",\"sourceId\":\"5\"}]}");
        String link = MainScreenTest.H5 + "pages/x?a=1";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cn.tordarex.sc.dwk://open?url=" + Uri.encode(link)))).setup().get();
        assertTrue(Host.waitFor(() -> CommonSetting.get().getSplash() != null, 5000));
        assertEquals(backend.baseUrl() + "static/splash.png", CommonSetting.get().getSplash().getImgUrl());
        // MainActivity has not been started yet, because the splash waits before opening it.
        assertNull(started(splash));
        // Once the clock has moved on 1000 ms, the delayed start of MainActivity has run.
        Host.advance(1000);
        Intent main = started(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The deep link's url query parameter is decoded and passed on unchanged as the url extra.
        assertEquals(link, main.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutAnAdClearsTheStoredOne() {
        // A stored ad must be cleared once the fetch answers with no ad.
        CommonSetting.get().setSplash(new BannerInfo());
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(Host.waitFor(() -> CommonSetting.get().getSplash() == null, 5000));
    }

    @Test
    public void privacyScreenIsTitled() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals("隐私政策", privacy.getSupportActionBar().getTitle());
    }

    @Test
    public void weChatPaymentAnswerReachesThePage() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        WXLaunchMiniProgram.Resp paid = new WXLaunchMiniProgram.Resp();
        // "20" is the paid status. The intent it starts is then launched as MainActivity, which
        // must tell the page.
        paid.extMsg = "20";
        entry.onResp(paid);
        main(started(entry));
        assertTrue(scripts().contains("javascript:payResult('success')"));
        WXLaunchMiniProgram.Resp cancelled = new WXLaunchMiniProgram.Resp();
        // errCode -2 must match the cancel code, so a plain Resp carrying it is reported as the
        // failure result "30".
        cancelled.errCode = -2;
        entry.onResp(cancelled);
        assertEquals("30", started(entry).getStringExtra("result"));
    }
}
