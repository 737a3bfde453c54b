/*
 * Keeps app-wide preferences in the private common_settings file: push token, version name,
 * newbie-hint flag, agreement flag and the cached splash banner. get() builds one shared instance
 * lazily from App.get(), so it needs App.onCreate to have run first. Setters use apply(), which
 * updates the in-memory values at once and writes to disk in the background. The splash banner is
 * stored as Gson JSON.
 */
package cn.tordarex.sc.dwk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.tordarex.sc.dwk.boot.App;
import cn.tordarex.sc.dwk.utils.GsonUtil;
import cn.tordarex.sc.dwk.webapi.info.BannerInfo;

public class CommonSetting {

    private static CommonSetting sSetting;

    public static CommonSetting get() {
        if( sSetting == null ){
            sSetting = new CommonSetting( App.get() );
        }
        return sSetting;
    }

    private SharedPreferences mPreferences;

    private CommonSetting( Context context ){
        mPreferences = context.getSharedPreferences( "common_settings", Context.MODE_PRIVATE );
    }

    public static final String PUSH_TOKEN = "push_token";
    public static final String VERSION_NAME = "version_name";
    public static final String SHOW_NEWBIE_HINT = "show_newbie_hint";
    public static final String IS_AGREE = "is_agree";
    public static final String SPLASH = "splash";

    public static final String FLAG = "flag";
    public static final String LIST_DIALOG = "list_dialog";

    /**
     * 设置推送Token
     */
    public void setPushToken( String token ){        mPreferences.edit().putString( PUSH_TOKEN, token ).apply();    }

    /**
     * 获取推送Token
     */
    public String getPushToken(){
        return mPreferences.getString( PUSH_TOKEN, null );
    }

    /**
     * 设置版本号
     */
    public void setVersionName( String versionName ){        mPreferences.edit().putString( VERSION_NAME, versionName ).apply();    }

    /**
     * 读取版本号
     */
    public String getVersionName(){
        return mPreferences.getString( VERSION_NAME, null );
    }

    public boolean getShowNewbieHint(){
        // Defaults to true, so the hint shows until it is explicitly turned off.
        return mPreferences.getBoolean( SHOW_NEWBIE_HINT, true );
    }

    public void setShowNewbieHint( boolean showNewbieHint ){
        mPreferences.edit().putBoolean( SHOW_NEWBIE_HINT, showNewbieHint ).apply();
    }
    public boolean getAgree(){
        // Reads false until setIsAgree(true) has been stored.
        return mPreferences.getBoolean(IS_AGREE, false);
    }

    public void setIsAgree( boolean isAgree){
        mPreferences.edit().putBoolean(IS_AGREE,isAgree).apply();
    }

    public void setSplash( BannerInfo bannerInfo){
        // Passing null stores Gson's text null, which is not empty, so getSplash parses it back to
        // null instead of taking the empty branch.
        mPreferences.edit().putString(SPLASH, GsonUtil.getGson().toJson( bannerInfo )).apply();
    }

    public BannerInfo getSplash( ){
       // The empty default marks that nothing was ever stored, and TextUtils.isEmpty covers that
       // case as well as null.
       String s = mPreferences.getString( SPLASH, "" );
       if( !TextUtils.isEmpty( s ) ){
            return GsonUtil.getGson().fromJson( s, BannerInfo.class );
        }
        return null;
    }

}
