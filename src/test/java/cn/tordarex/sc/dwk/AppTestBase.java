/*
 * Shared setup for the app's Robolectric tests. Before each test it starts the backend once,
 * empties its data and nulls the app's static singletons, so each test sees a fresh app state.
 * Static helpers launch MainActivity, read what the WebView loaded or was sent, read the next
 * started intent and the latest toast, and register a handler for an intent. Tests call
 * backendData to set what the backend serves.
 */
package cn.tordarex.sc.dwk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import cn.tordarex.sc.dwk.common.CommonSetting;
import cn.tordarex.sc.dwk.common.UpdateSetting;
import cn.tordarex.sc.dwk.utils.ToastUtils;

import com.cpcn.cpcn_pay_sdk.CPCNPay;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import stub.backend.BackendServer;
import stub.host.Host;
import stub.host.RecordingWebView;

/**
 * Runs the app under Robolectric with its own Application, manifest and layouts, against the
 * backend stand-in on loopback (one per test JVM, its data rewritten by each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public abstract class AppTestBase {

    /**
     * Shared across tests so the server starts only once; the null check in resetApp guards this.
     */
    static BackendServer backend;
    static Path data;
    static Path uploads;

    @Before
    public void resetApp() throws Exception {
        if (backend == null) {
            Path dir = Files.createTempDirectory("backend");
            Files.copy(Paths.get("stubs/backend/data/splash.png"), dir.resolve("splash.png"));
            data = dir.resolve("backend.json");
            uploads = dir.resolve("uploads");
            // Port 0 lets the system pick a free port. baseUrl() gives the chosen address, which
            // is published as the dwk.host system property.
            backend = new BackendServer(data, uploads).start(0);
            System.setProperty("dwk.host", backend.baseUrl());
        }
        // An empty JSON object, so a test that sets no data sees none left over from the previous
        // test.
        backendData("{}");
        // The app keeps these singletons in statics, which outlive one test's Application.
        set(CommonSetting.class, "sSetting", null);
        set(UpdateSetting.class, "sSetting", null);
        set(ToastUtils.class, "toast", null);
        set(EventBus.class, "defaultInstance", null);
        // Re-enabled by a post that a test's end can drop.
        set(DebouncingOnClickListener.class, "enabled", true);
        // Resets the payment SDK's result, so payments answer unpaid until a test sets a status.
        CPCNPay.setResultStatus(CPCNPay.UNPAID);
        // The shadow WebView's recorded scripts are static too and would leak from one test into
        // the next.
        RecordingWebView.SCRIPTS.clear();
    }

    /**
     * Writes a static field by reflection, private or not; null is passed as the instance because
     * the field is static.
     */
    private static void set(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void backendData(String json) throws Exception {
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
    }

    /** MainActivity as SplashActivity starts it, run until its splash is gone. */
    static MainActivity main(Intent intent) {
        // setup() drives the activity through create, start and resume before the wait.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Host.advance(100);
        return activity;
    }

    static String url(Activity activity) {
        // Gives the last URL passed to loadUrl, as recorded by Robolectric's WebView shadow.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static List<String> scripts() {
        Host.waitFor(() -> true, 0);
        return RecordingWebView.SCRIPTS;
    }

    static String lastScript() {
        List<String> all = scripts();
        // Throws when nothing was recorded, since get(-1) is out of range.
        return all.get(all.size() - 1);
    }

    static Intent started(Activity activity) {
        // Each call consumes one started intent, so repeated calls step through them in order and
        // return null when none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toast() {
        Host.waitFor(() -> true, 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the intent resolve to an app of another package. */
    static void resolvable(Intent intent) {
        // A ResolveInfo registered for this intent lets resolveActivity find a handler, so code
        // that checks for one goes on to start the intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}
