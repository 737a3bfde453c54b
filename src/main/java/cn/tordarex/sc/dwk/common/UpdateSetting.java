/*
 * Holds the private update_settings preferences file as one lazily created instance built from
 * App.get(); clearUpdateRecord removes every key in that file, and apply() writes the change in
 * the background.
 */
package cn.tordarex.sc.dwk.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.tordarex.sc.dwk.boot.App;

public class UpdateSetting {

    private static UpdateSetting sSetting;

    public static UpdateSetting get() {
        if( sSetting == null ){
            sSetting = new UpdateSetting( App.get() );
        }
        return sSetting;
    }

    private SharedPreferences mPreferences;

    private UpdateSetting( Context context ){
        mPreferences = context.getSharedPreferences( "update_settings", Context.MODE_PRIVATE );
    }

    public void clearUpdateRecord(  ){
        mPreferences.edit().clear().apply();
    }
}
