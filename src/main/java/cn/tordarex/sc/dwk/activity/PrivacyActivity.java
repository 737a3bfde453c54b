/*
 * Shows the activity_data layout titled 隐私政策 (privacy policy), with no behaviour beyond the
 * standard activity lifecycle.
 */
package cn.tordarex.sc.dwk.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.tordarex.sc.dwk.R;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_data );
        setTitle( "隐私政策" );
    }
}
