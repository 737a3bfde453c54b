/*
 * Runs the app's web front end in a WebView, after an optional splash image, and bridges the page
 * to native features. onCreate shows the stored splash banner if there is one, then init loads the
 * start URL with the push token, app version and status-bar height in dp appended. hideSplashImage
 * does its work only on its first call: it restores the system bars, posts a SplashEvent that
 * starts the update check, and aligns push registration with the notification setting. The page
 * calls the methods exposed as "android", and native results such as payments, scans, uploads and
 * cache size go back through evaluateJavascript calls posted to the WebView.
 */
package cn.tordarex.sc.dwk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.tordarex.sc.dwk.common.CommonSetting;
import cn.tordarex.sc.dwk.common.Constants;
import cn.tordarex.sc.dwk.common.WebViewJavaScriptInterface;
import cn.tordarex.sc.dwk.eventbus.CaptureReturnEvent;
import cn.tordarex.sc.dwk.eventbus.SplashEvent;
import cn.tordarex.sc.dwk.info.ABCInfo;
import cn.tordarex.sc.dwk.info.LocationInfo;
import cn.tordarex.sc.dwk.info.NetInfo;
import cn.tordarex.sc.dwk.info.PhoneInfo;
import cn.tordarex.sc.dwk.info.UrlInfo;
import cn.tordarex.sc.dwk.map.LocationHelper;
import cn.tordarex.sc.dwk.pic.PictureSelectHelper;
import cn.tordarex.sc.dwk.pic.UploadHelper;
import cn.tordarex.sc.dwk.utils.DiskCacheUtil;
import cn.tordarex.sc.dwk.utils.NotifyUtils;
import cn.tordarex.sc.dwk.utils.ScreenUtils;
import cn.tordarex.sc.dwk.utils.StatusBar48Util;
import cn.tordarex.sc.dwk.utils.ToastUtils;
import cn.tordarex.sc.dwk.webapi.CommonApi;
import cn.tordarex.sc.dwk.webapi.Http;
import cn.tordarex.sc.dwk.webapi.HttpEntity;
import cn.tordarex.sc.dwk.webapi.HttpTip;
import cn.tordarex.sc.dwk.webapi.UpdateQuery;
import cn.tordarex.sc.dwk.webapi.info.BannerInfo;
import cn.tordarex.sc.dwk.webapi.info.PicInfo;
import cn.tordarex.sc.dwk.webapi.info.UpdateInfo;
import cn.tordarex.sc.dwk.zxing.android.CaptureActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.cpcn.cpcn_pay_sdk.PayResult;
import com.cpcn.cpcn_pay_sdk.ZhifubaoCallback;
import com.example.caller.BankABCCaller;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the page's JavaScript bridge, the callback for the pay SDK's onResult, and the
 * receiver of EasyPermissions results.
 */
public class MainActivity extends AppCompatActivity implements WebViewJavaScriptInterface, ZhifubaoCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Looked up by id in onCreate rather than bound, and assigned only after ButterKnife.bind has
     * run.
     */
    WebView mWebView;

    /**
     * Replaced wholesale by the picker's result list before each upload.
     */
    List<LocalMedia> mSelectList = new ArrayList<>();

    @BindView(R.id.pass)
    TextView mPass;

    @BindView(R.id.splash_image)
    ImageView mSplashImage;
    /**
     * Set when the user taps skip; if init has not finished yet, init reads it and hides the
     * splash itself.
     */
    private boolean mPassSplash = false;
    /**
     * Set at the end of init, so clickPass knows whether the page URL is already loading and the
     * splash can go.
     */
    private boolean mInited = false;
    /**
     * Guards hideSplashImage so its body, including the SplashEvent post and dealSetting, runs
     * once even though several paths call it.
     */
    private boolean mFirstHideSplashImage = true;
    /**
     * Drives the skip countdown on its own thread and is cancelled once recLen drops below zero.
     */
    Timer timer = new Timer();

    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;

    private BannerInfo mSplashInfo;
    /**
     * Countdown start: the first tick after 1 s shows 4, the fifth shows 0, and the sixth takes it
     * to -1, which cancels the timer and hides the label.
     */
    private int recLen = 5;

    /**
     * Measured in hideSplashImage and used as the root layout's bottom padding.
     */
    private int navigationBarHeight = 0;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    /**
     * Filled in onCreate; init, registTag and dealSetting read its versionName.
     */
    private PackageInfo pInfo;

    /**
     * Target of outputStream: a fixed file in the root of external storage.
     */
    private File file = Environment.getExternalStorageDirectory();
    private File mFile = new File(file, "netbank.html");

    /**
     * Opens the activity in a new task with a "result" extra that onResume checks against the WX
     * pay constants.
     */
    public static void start(Activity activity, String result) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("result", result);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen bars for the splash; hideSplashImage re-initialises them with a dark
        // status-bar font once the splash is gone.
        ImmersionBar.with(this)
                .reset()
                .navigationBarColorInt(Color.WHITE)
                .fullScreen(true)
                .init();

        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mWebView = findViewById(R.id.webView);

        // Registration lets onSplashEvent and onCaptureEvent receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // A null banner means no splash is shown and the else branch starts the page straight
        // away.
        mSplashInfo = CommonSetting.get().getSplash();

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (mSplashInfo != null) {

            // Timer ticks run off the main thread, so each tick hops to the UI thread before
            // touching recLen and the label.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {

                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recLen--;
                            mPass.setText("跳过 " + recLen + "s");
                            if (recLen < 0) {
                                timer.cancel();
                                mPass.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };

            // Loads the banner at full size; both outcomes start init after 50 ms, but only
            // success keeps the image up for 5 s with a countdown. Returning false from both
            // callbacks lets Glide go on to set the image or error drawable.
            Glide.with(mSplashImage).load(mSplashInfo.getImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {


                    // On failure, init and hide are posted with the same 50 ms delay, and the
                    // handler runs them in posting order.
                    mSplashImage.postDelayed(() -> {
                        init();

                    }, 50);
                    mSplashImage.postDelayed(() -> {
                        hideSplashImage();
                    }, 50);


                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                    mSplashImage.postDelayed(() -> {
                        init();
                    }, 50);
                    mSplashImage.postDelayed(() -> {
                        hideSplashImage();
                    }, 5000);

                    mPass.setVisibility(View.VISIBLE);
                    // First tick after 1000 ms, then every 1000 ms, matching the one-second
                    // countdown.
                    timer.schedule(task, 1000, 1000);
                    return false;
                }
            }).into(mSplashImage);

        } else {
            // Without a banner there is nothing to wait for: init and hideSplashImage both run
            // after 50 ms, init first.
            mSplashImage.postDelayed(() -> {
                init();
            }, 50);
            mSplashImage.postDelayed(this::hideSplashImage, 50);
        }
    }

    /**
     * A "url" extra is used only if isAppUrl accepts it; otherwise the default home page is
     * loaded. Both paths append device, version and statusHeight, and the extra's URL gets them
     * after "&", so it must already carry a query string.
     */
    private void init() {

        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url) || !isAppUrl(url)) {
            initWebView("https://test.tordarex.cn/dawanka/app/#/?device=" + CommonSetting.get().getPushToken() + "&version=" + pInfo.versionName + "&statusHeight=" + ScreenUtils.pxToDp(StatusBar48Util.getStatusBarHeight(getApplicationContext())));
        } else {
            // A deep-linked page is shown at once, without waiting out the splash.
            hideSplashImage();
            initWebView(url + "&device=" + CommonSetting.get().getPushToken() + "&version=" + pInfo.versionName + "&statusHeight=" + ScreenUtils.pxToDp(StatusBar48Util.getStatusBarHeight(getApplicationContext())));
        }

        // Covers a skip tap that came before init finished, when clickPass could only record it.
        if (mPassSplash) {
            hideSplashImage();
        }
        mInited = true;
    }

    /**
     * Accepts only https URLs whose host equals the default page's host, ignoring case; any URL
     * containing a backslash is rejected before parsing. For example, an http URL on that host
     * fails on the scheme, and an https URL on another host fails on the host. Also used for
     * geolocation origins and for link routing in initWebView.
     */
    private boolean isAppUrl(String url) {
        if (url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String appHost = Uri.parse("https://test.tordarex.cn/dawanka/app/").getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && appHost != null && appHost.equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();


        // Both extras are read before they are removed, so a single resume still handles them.
        String from_bankabc_param = getIntent().getStringExtra("from_bankabc_param");
        String result = getIntent().getStringExtra("result");
        // a payment result is told to the page once, not on every later resume
        getIntent().removeExtra("from_bankabc_param");
        getIntent().removeExtra("result");

        if (!TextUtils.isEmpty(from_bankabc_param)) {
            // The bank app's JSON is parsed into ABCInfo; an STT of "0000" reports success to
            // payResult, and any other value reports failure through notice.
            if ("0000".equals(new Gson().fromJson(from_bankabc_param, ABCInfo.class).getSTT())) {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript("javascript:payResult('success')", null);
                    }
                });
            } else {
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.evaluateJavascript("javascript:notice('fail')", null);
                    }
                });
            }
        }

        if (!TextUtils.isEmpty(result)) {
            // Only the two WX constants are handled; any other result value is ignored.
            switch (result) {
                case Constants.WXSuccess:
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.evaluateJavascript("javascript:payResult('success')", null);
                        }
                    });
                    break;
                case Constants.WXFailure:
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.evaluateJavascript("javascript:notice('fail')", null);
                        }
                    });
                    break;
            }
        }

        // Runs on every resume, with or without a payment result, so the page can reload its
        // payment state.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.evaluateJavascript("javascript:payRefresh('')", null);
            }
        });
    }

    /**
     * On success the token is stored and the device is tagged with the app version; a failed
     * registration leaves no token, so the next dealSetting call tries again.
     */
    private void registPushToken() {

        XGPushManager.registerPush(this, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int deviceid) {
                Log.d("TPush", "注册成功，设备token为：" + data);


                CommonSetting.get().setPushToken(data.toString());
                registTag(pInfo.versionName);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
    }

    /**
     * Replaces all push tags with one tag holding the given version. The version is stored only
     * after a successful append, so dealSetting keeps retrying until it succeeds. Each operation
     * name includes the current time so repeated calls carry different names.
     */
    private void registTag(String s) {

        String[] tag = new String[]{s};

        HashSet<String> hashSet = new HashSet<>(Arrays.asList(tag));

        XGPushManager.clearTags(getApplicationContext(), "clearTags:" + System.currentTimeMillis());
        XGPushManager.appendTags(getApplicationContext(), "appendTags:" + System.currentTimeMillis(), hashSet, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.e("FFFFFFFF", data.toString());
                CommonSetting.get().setVersionName(s);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {

            }
        });
    }

    /**
     * After a successful unregister, deletes a tag equal to the stored token and clears the token,
     * so the next enabled check in dealSetting registers again.
     */
    private void unRegistPushToken() {
        XGPushManager.unregisterPush(XGPushManager.getContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {

                if (!TextUtils.isEmpty(CommonSetting.get().getPushToken())) {
                    String[] tag = new String[]{CommonSetting.get().getPushToken()};

                    HashSet<String> hashSet = new HashSet<>(Arrays.asList(tag));

                    XGPushManager.delTags(getApplicationContext(), "appendTags:" + System.currentTimeMillis(), hashSet);

                    CommonSetting.get().setPushToken(null);
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
    }

    /**
     * Applies the page settings and the client hooks, then loads the URL; clickSplash calls it
     * again with another URL and re-applies the same setup.
     */
    private void initWebView(String url) {
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location is granted only to origins on the app's host, and the grant is not
                // retained, so each later request asks again.
                callback.invoke(origin, isAppUrl(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });


        mWebView.loadUrl(url);

        // Navigations to http or https URLs off the app's host leave the WebView for a browser
        // chooser; all others load in place.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // pages outside the app's site get no bridge: they open in a browser
                if (url.startsWith("http") && !isAppUrl(url)) {
                    openBrowser(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Exposes this activity's @JavascriptInterface methods as window.android. The WebView
        // calls them on a background thread, which is why results are posted to mWebView before
        // evaluateJavascript.
        mWebView.addJavascriptInterface(this, "android");
    }


    /**
     * JSON from callTakePhone, kept so the picker can read its image count after the camera
     * permission step.
     */
    private String photoParams;

    /**
     * Asks for storage access under request code 1000 only when it is missing; once granted,
     * EasyPermissions calls this method again.
     */
    @AfterPermissionGranted(1000)
    private void methodRequiresPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.feedback_clear_cache_storage_rationale), 1000, perms);
        }
    }

    @AfterPermissionGranted(1001)
    private void methodRequiresPermissionCamera() {
        String[] perms = {Manifest.permission.CAMERA};

        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.feedback_clear_cache_storage_rationale), 1001, perms);
        } else {

            // photoParams is parsed into PicInfo for the number of images the picker may return.
            PictureSelectHelper.showSelectImage(MainActivity.this, new Gson().fromJson(photoParams, PicInfo.class).getImgCount(), null, new OnResultCallbackListener() {
                @Override
                public void onResult(List list) {
                    mSelectList = list;

                    // Only a successful upload reaches the page; the URL list goes to postPhotos
                    // as a JSON array inside a single-quoted JS string.
                    UploadHelper.uploadImages(mSelectList).subscribe(baseResponseBaseResponse -> {

                        if (baseResponseBaseResponse.success()) {
                            List<String> data = baseResponseBaseResponse.getData();
                            String s = new Gson().toJson(data);

                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebView.evaluateJavascript("javascript:postPhotos('" + s + "')", null);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Waits 1 s, then fetches the latest version and compares it with the installed one using
     * versionNumber; a newer server version opens the update dialog. Errors are only printed.
     */
    public void checkUpdate() {
        Http.getService(CommonApi.class)
                .getLastVersion(new UpdateQuery())
                .delay(1000, TimeUnit.MILLISECONDS)
                .compose(HttpTip.<HttpEntity<UpdateInfo>>simple(this, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateInfoBaseResponse -> {

                    // A missing response, missing data or missing version number skips the check
                    // silently.
                    if (updateInfoBaseResponse != null && updateInfoBaseResponse.getData() != null && updateInfoBaseResponse.getData().getVersionNum() != null) {

                        UpdateInfo info = updateInfoBaseResponse.getData();

                        long a = versionNumber(info.getVersionNum());

                        PackageManager packageManager = getPackageManager();
                        // Re-reads package info here rather than using pInfo; a
                        // NameNotFoundException from it goes to the error handler.
                        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                        String version = packageInfo.versionName;
                        long b = versionNumber(version);

                        if (a > b) {
                            boolean compulsionUpdate = false;
                            // A compulsionUpdate value of 1 makes the dialog forced; any other
                            // value leaves the cancel icon available.
                            if (info.getCompulsionUpdate().byteValue() == 1) {
                                compulsionUpdate = true;
                            }
                            showUpdateDialog(info.getRemark(), compulsionUpdate, info, version);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Reports the notification state to notice, then aligns push with it. When notifications are
     * on, it registers if no token is stored; otherwise it re-tags when no version is stored or
     * the app version is higher. For example, stored 1.2.0 gives 1002000000 and app 1.3.0 gives
     * 1003000000, so the tag is renewed. When notifications are off, a stored token triggers
     * unregistration.
     */
    private void dealSetting() {
        if (NotifyUtils.isNotificationEnabled(MainActivity.this)) {

            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("javascript:notice('open')", null);
                }
            });

            if (TextUtils.isEmpty(CommonSetting.get().getPushToken())) {
                registPushToken();
            } else {
                String versionName = CommonSetting.get().getVersionName();

                if (TextUtils.isEmpty(versionName)) {
                    registTag(pInfo.versionName);

                } else {

                    long a = versionNumber(pInfo.versionName);
                    long b = versionNumber(versionName);

                    if (a > b) {
                        registTag(pInfo.versionName);
                    }
                }
            }

        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("javascript:notice('close')", null);

                }
            });

            if (!TextUtils.isEmpty(CommonSetting.get().getPushToken())) {
                unRegistPushToken();
            }
        }
    }

    /**
     * Each of the first four dot-separated parts weighs 1000 times the next, so 1.2.10 is below 1.3.0.
     */
    private static long versionNumber(String version) {
        // A non-numeric part throws NumberFormatException, parts past the fourth are ignored, and
        // a part of 1000 or more carries into the next weight.
        String[] parts = version.split("\\.");
        long number = 0;
        for (int i = 0; i < 4; i++) {
            // Missing parts count as 0. For 1.2.10 the steps are 1, 1002, 1002010, 1002010000.
            number = number * 1000 + (i < parts.length ? Long.parseLong(parts[i]) : 0);
        }
        return number;
    }

    //更新提示框
    private void showUpdateDialog(String remark, boolean compulsionUpdate, UpdateInfo info, String version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.TransParentDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        TextView tv_versionName = view.findViewById(R.id.version_name);
        TextView tv_versionName_current = view.findViewById(R.id.version_name_current);
        TextView update_btn = view.findViewById(R.id.update_btn);//更新按钮
        ImageView tv_cancel = view.findViewById(R.id.tv_cancel);//取消按钮

        tv_versionName.setText(info.getVersionNum());
        tv_versionName_current.setText(remark);
        builder.setView(view);

        //判断是否强制更新
        if (!compulsionUpdate) {
            tv_cancel.setVisibility(View.VISIBLE);
        }


        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        //判断是否强制更新
        if (compulsionUpdate) {
            tv_cancel.setVisibility(View.GONE);
        }

        update_btn.setOnClickListener(v -> launchAppDetail());

        tv_cancel.setOnClickListener(v -> alertDialog.dismiss());

    }

    /**
     * Bound to the skip label: it hides the label at once and hides the splash only when init has
     * already run.
     */
    @OnClick(R.id.pass)
    public void clickPass(View v) {

        v.setVisibility(View.GONE);
        mPassSplash = true;

        if (mInited) {
            hideSplashImage();
        }

    }


    /**
     * Taps on the banner load its detail page, built from the banner's sourceId and the usual
     * device, version and statusHeight parameters. With no banner, taps do nothing.
     */
    @OnClick(R.id.splash_image)
    public void clickSplash(View v) {

        if (mSplashInfo != null) {
            initWebView("https://test.tordarex.cn/dawanka/app/#/pages/h5PKG/h5Generator/main?id=" + mSplashInfo.getSourceId() + "&device=" + CommonSetting.get().getPushToken() + "&version=" + pInfo.versionName + "&statusHeight=" + ScreenUtils.pxToDp(StatusBar48Util.getStatusBarHeight(getApplicationContext())));
            hideSplashImage();
        }

    }

    /**
     * First call only: drops the splash views, pads the root by the navigation-bar height and
     * clears FLAG_FULLSCREEN to bring the status bar back. The SplashEvent it posts reaches
     * onSplashEvent, which runs checkUpdate.
     */
    public void hideSplashImage() {
        if (mFirstHideSplashImage) {
            mFirstHideSplashImage = false;
            mSplashImage.setVisibility(View.GONE);
            mPass.setVisibility(View.GONE);

            navigationBarHeight = StatusBar48Util.getNavigationBarHeight(this);


            rlRoot.setPadding(0, 0, 0, navigationBarHeight);

            ImmersionBar.with(this)
                    .reset()
                    .statusBarDarkFont(true,0)
                    .navigationBarColorInt(Color.WHITE)
                    .fullScreen(true)
                    .init();

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            EventBus.getDefault().post(new SplashEvent());

            dealSetting();

        }
    }

    /**
     * 跳转到应用市场的应用详情页
     */
    public void launchAppDetail() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) { //可以接收
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first. At its start, a press shows the toast, and a
        // second press within 5 s ends the process; for example, presses at t = 0 s and 3 s exit,
        // while presses at 0 s and 6 s show the toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
            } else {
                if ((System.currentTimeMillis() - exitTime) > 5000) {
                    ToastUtils.showToast(getApplicationContext(), "再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    System.exit(0);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Like several bridge methods below, the json argument is not read.
     */
    @Override
    @JavascriptInterface
    public void callSetting(String json) {
        NotifyUtils.openNotifySettings(this);
    }

    @Override
    @JavascriptInterface
    public void marktCommon(String json) {
        launchAppDetail();
    }

    @Override
    @JavascriptInterface
    public void scanCode(String json) {
        // Goes through checkPer, which opens the scanner only when the camera permission is
        // already held.
        checkPer();
    }

    @Override
    @JavascriptInterface
    public void getCache(String json) {
        // Posted so that both the size lookup and the reply to cacheSize run on the WebView's
        // thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String currentCacheSize = DiskCacheUtil.getCurrentCacheSize(getApplicationContext());
                String testP = "javascript:cacheSize('" + currentCacheSize + "')";

                mWebView.evaluateJavascript(testP, null);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void clearCache(String json) {
        DiskCacheUtil.clearCache(getApplicationContext());
    }

    @Override
    @JavascriptInterface
    public void getDeviceName(String json) {
        // Always reports the same fixed string to privacy(), whatever the device.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String testP = "javascript:privacy('OPPO')";
                mWebView.evaluateJavascript(testP, null);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void callPhone(String json) {

        // Opens the dialer with the number filled in rather than placing a call, and first checks
        // that some app can handle ACTION_DIAL.
        PhoneInfo phoneInfo = new Gson().fromJson(json, PhoneInfo.class);

        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneInfo.getPhoneNo());
        intent.setData(data);
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "您的设备没有拨号应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @JavascriptInterface
    public void callMap(String json) {

        LocationInfo locationInfo = new Gson().fromJson(json, LocationInfo.class);
        LocationHelper.openMap(this, locationInfo.getLatitude(), locationInfo.getLongitude(), locationInfo.getName());

    }

    /**
     * Stores the JSON before checking it, so the camera flow reads the latest value; empty JSON
     * only shows a toast.
     */
    @Override
    @JavascriptInterface
    public void callTakePhone(String json) {
        this.photoParams = json;
        if (TextUtils.isEmpty(json)) {
            Toast.makeText(getApplicationContext(), "参数异常！", Toast.LENGTH_SHORT).show();
        } else {
            methodRequiresPermissionCamera();
        }


    }

    @Override
    @JavascriptInterface
    public void zhifubaoPay(String json) {
        // The outcome comes back through onResult on this activity.
        CPCNPay.zhifubaoPay(MainActivity.this, json, this);
    }

    @Override
    @JavascriptInterface
    public void weixinPay(String json) {
        // No callback is registered here; onResume handles a "result" extra matched against the WX
        // constants.
        CPCNPay.weixinPay(MainActivity.this, Constants.APP_ID, json);
    }

    @Override
    @JavascriptInterface
    public void ABCPay(String json) {
        // Passes this package and class as the target to return to; onResume reads a
        // "from_bankabc_param" extra for the outcome.
        if (BankABCCaller.isBankABCAvaiable(MainActivity.this)) {
            BankABCCaller.startBankABC(MainActivity.this, "cn.tordarex.sc.dwk", "cn.tordarex.sc.dwk.MainActivity", "pay", json);
        } else {
            Toast.makeText(MainActivity.this, "没安装农行掌银，或已安装农行掌银版本不支持", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    @JavascriptInterface
    public void netBank(String json) {

        // The content field is opened through the browser chooser, not in the WebView.
        NetInfo params = new Gson().fromJson(json, NetInfo.class);

        openBrowser(params.getContent());


    }

    @Override
    @JavascriptInterface
    public void toH5(String json) {
        // Same route as netBank, using the url field.
        UrlInfo params = new Gson().fromJson(json, UrlInfo.class);

        openBrowser(params.getUrl());
    }

    /**
     * Fills the asset template by replacing its "rich_text" placeholder with content and blanking
     * "web_title", parses the result with Jsoup, and writes it to mFile. The write in finally runs
     * only if parsing succeeded.
     */
    private void creatHtml(String content) {
        BufferedSource buffer = null;
        Document doc = null;
        try {
            buffer = Okio.buffer(Okio.source(getAssets().open("rich_text_container.html")));
            String string = buffer.readUtf8();
            doc = Jsoup.parse(string.replace("rich_text", content).replace("web_title", ""));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (buffer != null) {
                try {
                    buffer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (doc != null) {
                outputStream(doc.toString());
            }
        }
    }

    /**
     * Overwrites mFile with the HTML in the platform's default charset; failures are only printed.
     */
    private void outputStream(String html) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mFile);
            fos.write(html.getBytes());
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for a browser through a chooser, with the data typed as text/html; if no activity
     * resolves, a toast is shown instead.
     */
    public void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, "text/html");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(MainActivity.this, "链接错误或无浏览器", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Delivered on the main thread after hideSplashImage posts the event, so the update check
     * waits for the splash to end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSplashEvent(SplashEvent event) {
        checkUpdate();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCaptureEvent(CaptureReturnEvent event) {
        // Posted so the reply reaches the page on the WebView's thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                String content = event.getContent();

                // the scanned text is passed as a quoted JS string literal
                mWebView.evaluateJavascript("javascript:scanResult(" + JSONObject.quote(String.valueOf(content)) + ")", null);
            }
        });
    }


    /**
     * A missing camera permission opens a dialog that leads to the app's system settings rather
     * than a runtime request; a granted one opens the scanner.
     */
    private void checkPer() {

        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {

            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setNegativeButton("拒绝")
                    .setPositiveButton("允许")
                    .setRationale("是否允许打开相机权限！")
                    .build()
                    .show();

        } else {

            goScan();
        }
    }

    private void goScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResult(PayResult result) {
        // A status of "9000" is reported to payResult as success; any other status goes to notice
        // as failure.
        if ("9000".equals(result.getResultStatus())) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("javascript:payResult('success')", null);
                }
            });
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.evaluateJavascript("javascript:notice('fail')", null);
                }
            });
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e("FFFFFFFFFFF", "onPermissionsGranted");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
