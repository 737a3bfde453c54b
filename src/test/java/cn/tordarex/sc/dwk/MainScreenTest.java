/*
 * Checks MainActivity's main screen. It covers the splash ad's countdown, tap and skip, and which
 * deep links are loaded with the appended query. It also covers push registration by notification
 * state and version, the update dialog from the backend's version list, payment results told to
 * the page, and the WebView's link, geolocation and back-key handling. Each test launches the
 * activity through main and reads the loaded URL, the recorded scripts, dialogs or toasts.
 */
package cn.tordarex.sc.dwk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tordarex.sc.dwk.common.CommonSetting;
import cn.tordarex.sc.dwk.webapi.info.BannerInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.host.Host;

public class MainScreenTest extends AppTestBase {

    /**
     * The base URL of the app's pages; a deep link is used only when it starts with this.
     */
    static final String H5 = "https://test.tordarex.cn/dawanka/app/#/";

    private static MainActivity withSplash() {
        BannerInfo ad = new BannerInfo();
        // The ad points at the backend's copy of splash.png, so the image loads from loopback.
        ad.setImgUrl(backend.baseUrl() + "static/splash.png");
        ad.setSourceId("77");
        CommonSetting.get().setSplash(ad);
        return main(new Intent());
    }

    @Test
    public void splashCountsDownAndItsTapOpensTheAdPage() {
        MainActivity a = withSplash();
        TextView pass = a.findViewById(R.id.pass);
        // The skip label shows "跳过" followed by a single-digit number of seconds.
        assertTrue(Host.waitFor(() -> pass.getText().toString().matches("跳过 \\ds"), 5000));
        a.findViewById(R.id.splash_image).performClick();
        // Tapping the ad loads the generator page with the ad's sourceId 77 as id, followed by the
        // device query.
        assertTrue(url(a).startsWith(H5 + "pages/h5PKG/h5Generator/main?id=77&device="));
        assertEquals(View.GONE, a.findViewById(R.id.splash_image).getVisibility());
    }

    @Test
    public void passSkipsTheSplash() {
        MainActivity a = withSplash();
        assertTrue(Host.waitFor(() -> a.findViewById(R.id.pass).getVisibility() == View.VISIBLE, 5000));
        a.findViewById(R.id.pass).performClick();
        Host.advance(100);
        assertEquals(View.GONE, a.findViewById(R.id.splash_image).getVisibility());
        // Skipping loads the base page with only the device query added.
        assertTrue(url(a).startsWith(H5 + "?device="));
    }

    @Test
    public void deepLinkIsUsedOnlyForAppUrls() {
        String link = H5 + "pages/x?a=1";
        assertTrue(url(main(new Intent().putExtra("url", link))).startsWith(link + "&device="));
        // Rejected: another host, plain http on the right host, and a URL that puts a backslash
        // and @ before another host.
        for (String bad : new String[]{"https://other.example/app/#/?a=1", "http://test.tordarex.cn/dawanka/app/#/?a=1",
                "https://test.tordarex.cn\\@other.example/?a=1"}) {
            assertTrue(bad, url(main(new Intent().putExtra("url", bad))).startsWith(H5 + "?device="));
        }
        // The loaded URL ends with the version name and a decimal status bar height.
        assertTrue(url(main(new Intent())).matches(".*&version=1\\.3\\.0&statusHeight=[0-9.]+$"));
    }

    @Test
    public void notificationsOnRegisterPushAndTagTheVersion() {
        main(new Intent());
        // With notifications on, the page is told 'open', a push token is stored and the current
        // version name is saved.
        assertTrue(scripts().contains("javascript:notice('open')"));
        assertNotNull(CommonSetting.get().getPushToken());
        assertEquals("1.3.0", CommonSetting.get().getVersionName());
    }

    @Test
    public void notificationsOffUnregisterPush() {
        main(new Intent());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the second launch.
        shadowOf(nm).setNotificationsEnabled(false);
        main(new Intent());
        assertEquals("javascript:notice('close')", lastScript());
        assertNull(CommonSetting.get().getPushToken());
    }

    @Test
    public void pushIsRetaggedOnlyAfterAnUpgrade() {
        main(new Intent());
        // An older stored 1.2.0 is replaced by 1.3.0 on launch, while a newer stored 1.4.0 is left
        // as is, so only an upgrade retags.
        CommonSetting.get().setVersionName("1.2.0");
        main(new Intent());
        assertEquals("1.3.0", CommonSetting.get().getVersionName());
        CommonSetting.get().setVersionName("1.4.0");
        main(new Intent());
        assertEquals("1.4.0", CommonSetting.get().getVersionName());
    }

    private static Dialog updateDialog(String version, int compulsory) throws Exception {
        // The list holds 1.2.0 and the given version; the installed version is 1.3.0.
        backendData("{\"versions\":[{\"versionNum\":\"1.2.0\",\"compulsionUpdate\":0},{\"versionNum\":\"" + version
                + "\",\"compulsionUpdate\":" + compulsory + ",\"remark\":\"fixes\"}]}");
        main(new Intent());
        // The wait may time out, and the latest dialog, possibly null, is returned either way.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null, 3000);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsUpdateDialogThatOpensTheMarketPage() throws Exception {
        Dialog d = updateDialog("1.4.0", 0);
        assertEquals("1.4.0", ((TextView) d.findViewById(R.id.version_name)).getText().toString());
        assertEquals("fixes", ((TextView) d.findViewById(R.id.version_name_current)).getText().toString());
        // A non-compulsory update keeps the cancel button.
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_cancel).getVisibility());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=cn.tordarex.sc.dwk"));
        resolvable(web);
        d.findViewById(R.id.update_btn).performClick();
        // The update button opens the store's web page for this package, read here from the
        // application's started intents.
        assertEquals(web.getData(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void updateDialogOnlyForNewerVersionsAndCompulsoryHidesCancel() throws Exception {
        assertEquals(View.GONE, updateDialog("1.4.0", 1).findViewById(R.id.tv_cancel).getVisibility());
        // ShadowDialog keeps the latest dialog across launches, so it is cleared before the
        // negative case.
        ShadowDialog.reset();
        // 1.3.0 equals the installed version, so no dialog appears.
        assertNull(updateDialog("1.3.0", 0));
        // A never-true condition runs out its 1000 ms, giving a late dialog time to appear.
        Host.waitFor(() -> false, 1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void paymentResultsAreToldToThePageOnReturn() {
        // Each case is an extra name, its value and the expected script: bank STT 0000 and WeChat
        // result 20 mean paid, and the other values mean fail.
        String[][] cases = {{"from_bankabc_param", "{\"STT\":\"0000\"}", "payResult('success')"},
                {"from_bankabc_param", "{\"STT\":\"9999\"}", "notice('fail')"},
                {"result", "20", "payResult('success')"}, {"result", "30", "notice('fail')"}};
        for (String[] c : cases) {
            stub.host.RecordingWebView.SCRIPTS.clear();
            main(new Intent().putExtra(c[0], c[1]));
            assertTrue(c[1], scripts().contains("javascript:" + c[2]));
            // payRefresh is sent in every case together with the result.
            assertTrue(scripts().contains("javascript:payRefresh('')"));
        }
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("result", "20")).setup();
        Host.advance(100);
        stub.host.RecordingWebView.SCRIPTS.clear();
        // A pause and resume sends payRefresh again but not the payment result.
        c.pause().resume();
        assertTrue(scripts().contains("javascript:payRefresh('')"));
        assertFalse(scripts().contains("javascript:payResult('success')"));
    }

    @Test
    public void outsidePagesOpenInABrowserAndGetNoLocation() {
        MainActivity a = main(new Intent());
        WebView w = a.findViewById(R.id.webView);
        // App pages stay in the WebView.
        assertFalse(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, H5 + "pages/y"));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https://other.example/"), "text/html");
        resolvable(view);
        // Other hosts go to a browser chooser, and the WebView does not load them.
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://other.example/"));
        assertEquals(view.getData(), ((Intent) started(a).getParcelableExtra(Intent.EXTRA_INTENT)).getData());
        boolean[] allowed = new boolean[2];
        // The callback records each origin's answer: index 1 for other.example, index 0 for the
        // app's host.
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> allowed[origin.contains("other") ? 1 : 0] = allow;
        shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://test.tordarex.cn/", callback);
        shadowOf(w).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://other.example/", callback);
        assertArrayEquals(new boolean[]{true, false}, allowed);
    }

    @Test
    public void backKeyGoesBackThenAsksForASecondPress() {
        MainActivity a = main(new Intent());
        WebView webView = a.findViewById(R.id.webView);
        // Two history entries leave one step to go back.
        shadowOf(webView).pushEntryToHistory(url(a));
        shadowOf(webView).pushEntryToHistory(H5 + "pages/y");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press goes back in the WebView and is consumed.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(webView.canGoBack());
        // With no history left, back shows the exit hint instead of closing the app.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
    }
}
