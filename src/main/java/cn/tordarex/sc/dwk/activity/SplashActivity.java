/*
 * Reads an optional url query parameter from the launching intent and asks the server for the
 * banner list. On a successful result carrying data, it prefetches the banner image and caches the
 * banner in CommonSetting; otherwise it clears the cached splash. It then opens MainActivity with
 * that url after one second. enterApp is called only from the subscription's result callback.
 */
package cn.tordarex.sc.dwk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import cn.tordarex.sc.dwk.MainActivity;
import cn.tordarex.sc.dwk.common.CommonSetting;
import cn.tordarex.sc.dwk.webapi.CommonApi;
import cn.tordarex.sc.dwk.webapi.Http;
import cn.tordarex.sc.dwk.webapi.HttpTip;
import cn.tordarex.sc.dwk.webapi.info.BannerInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * 显示启动图
 */

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Intent intent = getIntent();
        Uri data = intent.getData();
        String url = null;
        if (data != null) {
            // getQueryParameter returns null when the parameter is missing, so url stays null then
            // and when the intent has no data, and MainActivity gets null as its url extra.
            url = data.getQueryParameter( "url" );
        }
        checkSplashImage( url );
    }

    /**
     * 检查启动页图片（预加载启动图并保存，然后进入主页）
     * @param url 传给主页的链接
     */
    @SuppressLint( "CheckResult" )
    public void checkSplashImage(String url){
        Http.getService( CommonApi.class )
                .getBannerList()
                .compose( HttpTip.simple( this,  false) )
                .subscribe(  result ->{
                    if( result.success() && result.getData()!= null ){
                        BannerInfo banner = result.getData();
                        // downloadOnly at SIZE_ORIGINAL pulls the full-size image into Glide's
                        // cache without displaying it, so a later screen can load it from there.
                        Glide.with( this ).load( banner.getImgUrl() ).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        CommonSetting.get().setSplash( banner );
                    }else{
                        CommonSetting.get().setSplash( null );
                    }
                    // Runs on both branches, so the main page opens whether or not a banner came
                    // back.
                    enterApp( 1000, url);
                }   );
    }


    private void enterApp( long delay, String url ) {
        new Handler().postDelayed( () -> {
            Intent intent = new Intent( SplashActivity.this, MainActivity.class );
            intent.putExtra( "url",url );
            startActivity( intent );
            // finish removes the splash from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }, delay );
    }
}
