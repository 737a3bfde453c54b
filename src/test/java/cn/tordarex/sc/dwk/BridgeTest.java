/*
 * Calls each method that the page can invoke on the bridge directly on a launched MainActivity and
 * checks the effect: a script run in the WebView, a toast, a permission request or a started
 * intent. Most tests first check the case with no handling app, then register one with resolvable
 * and check the intent. The scanner test drives CaptureActivity with real QR frames, and the photo
 * test goes through the pick and the upload to the backend.
 */
package cn.tordarex.sc.dwk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;

import cn.tordarex.sc.dwk.zxing.android.CaptureActivity;

import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.example.caller.BankABCCaller;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stub.host.Host;

/** The page's calls on the `android` object. */
public class BridgeTest extends AppTestBase {

    /**
     * Robolectric grants no dangerous permission by default, so camera-dependent calls first see
     * it denied.
     */
    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaid() {
        MainActivity a = main(new Intent());
        a.zhifubaoPay("{\"order\":\"1\"}");
        // The UNPAID status set in the base setup makes the page be told of a failure.
        assertEquals("javascript:notice('fail')", lastScript());
        // With the SDK result set to "9000", the same call is reported to the page as paid.
        CPCNPay.setResultStatus("9000");
        a.zhifubaoPay("{\"order\":\"1\"}");
        assertEquals("javascript:payResult('success')", lastScript());
    }

    @Test
    public void weChatPayWithoutWeChatOpensNothing() {
        MainActivity a = main(new Intent());
        a.weixinPay("{\"order\":\"1\"}");
        // No WeChat app is installed in the test environment, so nothing is started.
        assertNull(started(a));
    }

    @Test
    public void abcPayStartsTheBankAppOrSaysItIsMissing() {
        MainActivity a = main(new Intent());
        a.ABCPay("{\"token\":\"1\"}");
        // Without the bank package installed, the bridge shows this toast and starts nothing.
        assertEquals("没安装农行掌银，或已安装农行掌银版本不支持", toast());
        PackageInfo bank = new PackageInfo();
        bank.packageName = BankABCCaller.BANK_PACKAGE;
        shadowOf(a.getPackageManager()).installPackage(bank);
        a.ABCPay("{\"token\":\"1\"}");
        Intent intent = started(a);
        assertEquals(BankABCCaller.BANK_PACKAGE, intent.getPackage());
        // The bank intent targets the bank's package and carries the page's JSON unchanged in its
        // params query parameter.
        assertEquals("{\"token\":\"1\"}", intent.getData().getQueryParameter("params"));
    }

    @Test
    public void netBankAndToH5OpenABrowserChooser() {
        MainActivity a = main(new Intent());
        // No browser is registered yet, so toH5 shows the link-error toast.
        a.toH5("{\"url\":\"https://shop.example/p\"}");
        assertEquals("链接错误或无浏览器", toast());
        // The registered intent uses the same data and MIME type that the chooser's inner intent
        // is expected to carry.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("https://bank.example/pay"), "text/html");
        resolvable(view);
        a.netBank("{\"content\":\"https://bank.example/pay\"}");
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the browser intent in EXTRA_INTENT, and its data is the page's content
        // URL.
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());
    }

    @Test
    public void marketOpensTheAppMarketPage() {
        MainActivity a = main(new Intent());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=cn.tordarex.sc.dwk"));
        resolvable(market);
        // The target is the market details page for this app's package id.
        a.marktCommon("{}");
        assertEquals(market.getData(), started(a).getData());
    }

    @Test
    public void scanCodeOpensTheScannerWhoseTextReachesThePage() throws Exception {
        MainActivity a = main(new Intent());
        a.scanCode("{}");
        // Without the camera permission, scanCode goes to an app-settings dialog activity instead
        // of the scanner.
        assertTrue(started(a).getComponent().getClassName().endsWith("AppSettingsDialogHolderActivity"));
        grantCamera();
        a.scanCode("{}");
        Intent scan = started(a);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // setup() reaches onResume, which opens the shadow camera. The private field is read by
        // reflection so its preview callback can be driven.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame built below, because onPreviewFrame reads the size
        // from the parameters.
        parameters.setPreviewSize(200, 200);
        camera.setParameters(parameters);
        BitMatrix code = new QRCodeWriter().encode("shop \"7\"", BarcodeFormat.QR_CODE, 200, 200);
        // NV21 size for 200x200: 40000 luminance bytes plus 20000 chroma bytes, 60000 in all. Only
        // the first 40000 are filled.
        byte[] frame = new byte[200 * 200 * 3 / 2];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Dark modules become luminance 0 and light ones 255.
                frame[y * 200 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // An all-zero frame holds no code, so the activity keeps scanning.
        shadowOf(camera).invokePreviewCallback(new byte[200 * 200 * 3 / 2]);
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        // The quotes in the text arrive escaped inside a double-quoted JavaScript string.
        assertEquals("javascript:scanResult(\"shop \\\"7\\\"\")", lastScript());
    }

    @Test
    public void callPhoneOpensTheDialer() {
        MainActivity a = main(new Intent());
        a.callPhone("{\"phoneNo\":\"10086\"}");
        // No dialer is registered at first, so a toast is shown.
        assertEquals("您的设备没有拨号应用", toast());
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"));
        resolvable(dial);
        a.callPhone("{\"phoneNo\":\"10086\"}");
        assertEquals(dial.getData(), started(a).getData());
    }

    @Test
    public void takePhotoPicksThenUploadsAndTellsThePage() throws Exception {
        MainActivity a = main(new Intent());
        a.callTakePhone("");
        // An empty argument is not JSON that the bridge can read, so it shows the parameter-error
        // toast.
        assertEquals("参数异常！", toast());
        a.callTakePhone("{\"imgCount\":3}");
        // With imgCount given but no camera permission, only CAMERA is requested.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        grantCamera();
        a.callTakePhone("{\"imgCount\":3}");
        assertEquals(PictureSelectorActivity.class.getName(), started(a).getComponent().getClassName());

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        picked.setCompressPath(photo.getPath());
        // The selector's static listener is invoked directly to simulate the user picking one
        // compressed image.
        PictureSelectionConfig.listener.onResult(new ArrayList<>(Collections.singletonList(picked)));
        assertTrue(Host.waitFor(() -> lastScript().startsWith("javascript:postPhotos('[\"" + backend.baseUrl()), 5000));
        // The uploaded URL is the text between the first pair of double quotes in
        // postPhotos('["url"]').
        String url = lastScript().split("\"")[1];
        // The backend stores the upload under the URL's last path segment, so the bytes can be
        // compared with the photo.
        assertEquals("jpeg bytes", new String(Files.readAllBytes(uploads.resolve(url.substring(url.lastIndexOf('/') + 1)))));
    }

    @Test
    public void callMapOpensAMapAppAtThePlace() {
        MainActivity a = main(new Intent());
        String place = "{\"latitude\":30.5,\"longitude\":114.25,\"name\":\"Shop\"}";
        a.callMap(place);
        assertEquals("未安装地图应用", toast());
        // Trace: latitude 30.5 and longitude 114.25 give "30.5,114.25", used both after geo: and
        // after q=, with the encoded name in parentheses.
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:30.5,114.25?q=30.5,114.25(Shop)"));
        resolvable(geo);
        a.callMap(place);
        assertEquals(geo.getData(), started(a).getData());
    }

    @Test
    public void deviceNameAndNotificationSettings() {
        MainActivity a = main(new Intent());
        a.getDeviceName("{}");
        assertEquals("javascript:privacy('OPPO')", lastScript());
        // Only the notification settings action is made resolvable, so the app details fallback is
        // not taken.
        resolvable(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS));
        a.callSetting("{}");
        Intent settings = started(a);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The package extra names this app.
        assertEquals("cn.tordarex.sc.dwk", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void cacheSizeCountsImageAndExternalCachesThenClears() throws Exception {
        MainActivity a = main(new Intent());
        File images = new File(a.getCacheDir(), "image_manager_disk_cache");
        images.mkdirs();
        Files.write(new File(images, "a").toPath(), new byte[1024]);
        File external = new File(a.getExternalCacheDir(), "b");
        Files.write(external.toPath(), new byte[512]);
        a.getCache("{}");
        // 1024 bytes in the image cache plus 512 in the external cache make 1536 bytes, shown as
        // 1.50KB.
        assertEquals("javascript:cacheSize('1.50KB')", lastScript());
        a.clearCache("{}");
        // clearCache removes the image cache folder itself, not only the files inside it.
        assertFalse(images.exists());
        assertFalse(external.exists());
    }
}
