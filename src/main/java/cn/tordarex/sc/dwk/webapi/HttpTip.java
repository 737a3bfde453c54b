/*
 * Wraps an Observable's observer to give user feedback. A progress dialog appears if a call is
 * still running after 100 ms. Failing HttpEntity results for codes 401 and 00042 show a toast, and
 * known error types are turned into short toast messages before being passed on. simple() applies
 * observeOn(mainThread) before lifting, so onNext, onError and onComplete run on the main thread,
 * where the dialog and toasts are touched. Completion, error and disposal each clear the loading
 * flag and cancel any shown dialog, and every event is still forwarded downstream.
 */
package cn.tordarex.sc.dwk.webapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import cn.tordarex.sc.dwk.exception.ApiException;
import cn.tordarex.sc.dwk.utils.ToastUtils;

import com.google.gson.JsonSyntaxException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableOperator;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class HttpTip<T> implements ObservableOperator<T, T> {
    private ProgressDialog progressDialog;
    private final Handler mHandler;
    private Context context;
    private boolean mShowLoading;

    public HttpTip(Context context,boolean showLoading) {
        this.context=context;
        this.mShowLoading=showLoading;
        // A no-argument Handler binds to the Looper of the thread that constructs this operator,
        // and it throws if that thread has none.
        mHandler = new Handler();
    }

    @Override
    public Observer<? super T> apply(Observer<? super T> observer) throws Exception {

        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Disposing ends the loading as onError and onComplete do.
                observer.onSubscribe(new CompositeDisposable(d, Disposable.fromAction(() -> {
                    mShowLoading=false;
                    if (progressDialog!=null){
                        progressDialog.cancel();
                    }
                })));
                // The dialog appears only if the call is still pending after 100 ms. onError,
                // onComplete and disposing clear mShowLoading, so fast calls never show it.
                mHandler.postDelayed(() -> {
                    if (mShowLoading){
                        progressDialog= ProgressDialog.show(context,null, "请稍后...");
                    }
                }, 100);
            }

            @Override
            public void onNext(T t) {
                // The value is delivered before the code check, so the subscriber receives it even
                // when a toast follows. Non-success codes other than 401 and 00042 show nothing.
                observer.onNext(t);
                if (t instanceof HttpEntity){
                   HttpEntity tHttpEntity =(HttpEntity) t;
                   if (!tHttpEntity.success()){
                       if ("401".equals(tHttpEntity.getCode())){
                           ToastUtils.showToast(context,"登录状态已过期，请重新登录！");
                       }else if ("00042".equals(tHttpEntity.getCode())){
                           ToastUtils.showToast(context,"当前用户已在其它设备登录！");
                       }
                   }
                }
            }

            @Override
            public void onError(Throwable e) {
                mShowLoading=false;
                if (progressDialog!=null){
                    progressDialog.cancel();
                }

                // Only these five types get a toast. For HttpException, Retrofit's message carries
                // the HTTP status. Every error is still forwarded below.
                if(e instanceof ConnectException || e instanceof UnknownHostException) {
                    ToastUtils.showToast(context,"未连接网络或无网络访问权限");
                } else if(e instanceof SocketTimeoutException) {
                    ToastUtils.showToast(context,"网络请求超时");
                }else  if(e instanceof HttpException) {
                    ToastUtils.showToast(context,e.getMessage());
                }else if(e instanceof JsonSyntaxException) {
                    ToastUtils.showToast(context,"解析数据出错");
                }else if(e instanceof ApiException) {
                    ToastUtils.showToast(context,e.getMessage());
                }
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                mShowLoading=false;
                if (progressDialog!=null){
                    progressDialog.cancel();
                }
                observer.onComplete();
            }
        };
    }

    public static <T> ObservableTransformer<T,T> simple(Context context){
        return simple(context,true);
    }


    /**
     * The operator is created when the transformer is applied, so its Handler and loading flag
     * belong to that composed Observable. The one-argument overload passes showLoading=true.
     */
    public static <T> ObservableTransformer<T,T> simple(Context context,boolean showLoading){
        return observable -> {
            return observable.observeOn(AndroidSchedulers.mainThread())
                    .lift(new HttpTip<>(context,showLoading));
        };

    }

}
