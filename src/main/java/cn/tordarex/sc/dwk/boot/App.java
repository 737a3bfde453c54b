/*
 * Runs once at process start to plant the logging tree and publish the app and its application
 * context through static fields. It also creates a Handler on the main thread, installs the global
 * RxJava error handler and turns down push SDK logging. get() and sInstance stay null until
 * onCreate has run.
 */
package cn.tordarex.sc.dwk.boot;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cn.tordarex.sc.dwk.common.RxDefaultErrorHandler;

import com.tencent.android.tpush.XGPushConfig;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import timber.log.Timber;

/**
 * 应用初始化
 */
public class App extends MultiDexApplication {


    private static App sApp;
    private Handler mHandler;

    public static  Context sInstance;
    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant( new CustomDebugTree( this ) );
        // 记录应用生命周期相关日志
        Timber.i( "app init start");
        sApp = this;
        sInstance = getApplicationContext();
        mHandler = new Handler();
        // Rx errors that reach RxJavaPlugins, such as those from subscribers without an onError
        // consumer, go to RxDefaultErrorHandler instead of RxJava's default crash.
        RxJavaPlugins.setErrorHandler( new RxDefaultErrorHandler());
        // 关闭信鸽调试
        XGPushConfig.enableDebug(this,false);
        // 信鸽日志等级
        new XGPushConfig.Build(this).setLogLevel(Log.ERROR);
    }
    public static App get() {
        return sApp;
    }

    /**
     * Handler引用
     */
    public Handler getHandler(){
        return mHandler;
    }

}
