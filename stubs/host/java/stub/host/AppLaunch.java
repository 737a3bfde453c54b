/*
 * Part of the host stand-in (Robolectric is the app's host here): starts the app as Android's
 * launcher does. The Application from the manifest is created, SplashActivity is launched (with
 * the launch link in the system property "launch.link", if any), the clock runs until the
 * activity it starts is due and that activity is launched in turn, then the clock runs past the
 * splash. It prints the page the WebView loaded, the scripts sent to the page, and any dialog or
 * toast shown. Launcher runs it; it is not one of the tests.
 */
package stub.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tordarex.sc.dwk.MainActivity;
import cn.tordarex.sc.dwk.R;
import cn.tordarex.sc.dwk.activity.SplashActivity;
import cn.tordarex.sc.dwk.common.CommonSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AppLaunch {

    @Test
    public void launch() {
        String link = System.getProperty("launch.link", "");
        Intent intent = link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = startedActivity(splash, 10000);
        if (next == null) {
            throw new AssertionError("the splash opened nothing");
        }
        System.out.println("opened: " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        if (Host.waitFor(() -> main.findViewById(R.id.pass).getVisibility() == View.VISIBLE, 3000)) {
            System.out.println("splash: " + CommonSetting.get().getSplash().getImgUrl());
        }
        Host.advance(6000);
        Host.waitFor(() -> false, 1000);

        WebView webView = main.findViewById(R.id.webView);
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        for (String script : RecordingWebView.SCRIPTS) {
            System.out.println("script: " + script);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            TextView version = dialog.findViewById(R.id.version_name);
            System.out.println("dialog: update to " + version.getText()
                    + (dialog.findViewById(R.id.tv_cancel).getVisibility() == View.VISIBLE ? "" : " (compulsory)"));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Intent startedActivity(Activity activity, long millis) {
        Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            Host.advance(100);
            found[0] = shadowOf(activity).getNextStartedActivity();
            return found[0] != null;
        }, millis);
        return found[0];
    }
}
