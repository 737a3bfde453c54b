/*
 * Builds one shared Retrofit client on first use. It runs on OkHttp with 15-second connect, write
 * and read timeouts, an HTTP proxy read from system properties, and an interceptor that sets two
 * headers on every request. Responses are decoded with the shared Gson instance. Service
 * implementations are created on demand and cached per interface. initWithTest replaces the
 * instance with one whose call adapter has no scheduler, while the default adapter subscribes
 * calls on a new IoScheduler.
 */
package cn.tordarex.sc.dwk.webapi;

import android.text.TextUtils;

import cn.tordarex.sc.dwk.common.Constants;
import cn.tordarex.sc.dwk.utils.GsonUtil;

import io.reactivex.rxjava3.internal.schedulers.IoScheduler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求的工具类
 */
public class Http {

    private static final int DEFAULT_TIME_OUT = 15;
    private static final int DEFAULT_READ_TIME_OUT = 15;
    private Retrofit mRetrofit;
    private Map<String, Object> mServiceMap = new HashMap<>();
    private boolean showToken = true;

    private static Http sInstance;

    private Http(boolean mockServer) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);

        // 设置代理
        builder.proxy(getSystemProxy());

        // 设置拦截器
        builder.addInterceptor(this::intercept);


        // mockServer=true leaves calls on the subscribing thread, while false moves them to the
        // IoScheduler.
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(mockServer ? RxJava3CallAdapterFactory.create() : RxJava3CallAdapterFactory.createWithScheduler(new IoScheduler()))
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.sGson))
                .baseUrl(Constants.getBaseUrl())
                .build();
    }

    /**
     * header() replaces any existing value of the same name, so callers cannot supply their own
     * Authorization or access-token. The method and body are kept as they were.
     */
    private Response intercept(Interceptor.Chain chain) throws IOException{
        Request request = chain.request();
        Response response = chain.proceed(request.newBuilder()
                .header("Authorization", "")
                .header("access-token", "YOUR_ACCESS_TOKEN")
                .method(request.method(), request.body())
                .build());
        // peekBody copies at most 20 bytes without consuming the response, so the Gson converter
        // still reads the full body.
        ResponseBody responseBody = response.peekBody(20);

        responseBody.string();
        return response;
    }

    private static Proxy getSystemProxy() {

        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // Both properties must be set. A non-numeric port makes parseInt throw while the client is
        // being built. Returning null leaves OkHttp on its default ProxySelector.
        if (!TextUtils.isEmpty(proxyHost)
                && !TextUtils.isEmpty(proxyPort)) {

            InetSocketAddress addr = new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort));
            return new Proxy(Proxy.Type.HTTP, addr);
        } else {
            return null;
        }
    }

    /**
     * Synchronized lazy creation, so concurrent first calls build only one instance.
     */
    private static synchronized Http get() {

        if (sInstance == null) {
            sInstance = new Http(false);
        }
        return sInstance;
    }

    /**
     * 测试时使用这个初始化
     */
    public static void initWithTest(){
        // Replaces any existing instance. Services cached by the old instance are dropped, so call
        // this before the first getService.
        sInstance = new Http(true);
    }

    public static <T> T getService(Class<T> service) {

        // Keyed by the interface's simple name, not its full name. The cast is unchecked and
        // relies on the map entry having come from create(service).
        Object o = get().mServiceMap.get(service.getSimpleName());
        if(o == null) {

            o = get().mRetrofit.create(service);
            get().mServiceMap.put(service.getSimpleName(), o);
        }

        return (T) o;
    }
}
