/*
 * Handles RxJava errors that reach the global handler by showing a short toast chosen by exception
 * type and printing the stack trace. API errors, HTTP errors and anything unmatched show the
 * exception's own message. Connection, unknown-host, timeout and JSON errors show fixed Chinese
 * texts. OnErrorNotImplementedException shows no toast and prints only its cause.
 */
package cn.tordarex.sc.dwk.common;

import android.widget.Toast;

import cn.tordarex.sc.dwk.boot.App;
import cn.tordarex.sc.dwk.exception.ApiException;

import com.google.gson.JsonSyntaxException;

import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * RxJava默认异常处理
 */
public class RxDefaultErrorHandler implements Consumer<Throwable> {


    @Override
    public void accept( Throwable e ) throws Exception {
        // Toasts use the application context so they need no activity; App.get() is set in
        // App.onCreate.
        App app = App.get();
        boolean printStack = false;
        if( e instanceof ApiException ) {
             Toast.makeText( app,e.getMessage(),Toast.LENGTH_SHORT ).show();
            printStack = true;
        } else if( ( e instanceof ConnectException ) || ( e instanceof UnknownHostException ) ){
            Toast.makeText( app,"未连接网络或无网络访问权限",Toast.LENGTH_SHORT ).show();
            e.printStackTrace();
            printStack = true;
        } else if( e instanceof SocketTimeoutException ){
            printStack = true;
            Toast.makeText( app,"网络请求超时",Toast.LENGTH_SHORT ).show();
        } else if( e instanceof HttpException ){
            printStack = true;
            Toast.makeText( app,e.getMessage(),Toast.LENGTH_SHORT ).show();
        } else if( e instanceof JsonSyntaxException ){
            printStack = true;
            Toast.makeText( app,"解析数据出错",Toast.LENGTH_SHORT ).show();
        } else if( e instanceof OnErrorNotImplementedException ){
            // This wrapper carries the subscriber's original error as its cause, and only that
            // cause's trace is printed.
            e.getCause().printStackTrace();
        } else{
            printStack = true;
            Toast.makeText( app,e.getMessage(),Toast.LENGTH_SHORT ).show();
        }
        if( printStack ){
            e.printStackTrace();
        }
    }
}
