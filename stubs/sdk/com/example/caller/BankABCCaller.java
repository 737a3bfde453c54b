/*
 * Stand-in for the bank's caller SDK (no registry serves it): finds the bank app by its package
 * and starts it with the caller and the call's method and parameters. The bank app answers by
 * starting the caller activity with the "from_bankabc_param" extra.
 */
package com.example.caller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BankABCCaller {

    public static final String BANK_PACKAGE = "com.android.bankabc";

    public static boolean isBankABCAvaiable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(BANK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void startBankABC(Context context, String callerPackage, String callerActivity, String method, String params) {
        Uri uri = new Uri.Builder().scheme("bankabc").authority(method)
                .appendQueryParameter("callbackPackage", callerPackage)
                .appendQueryParameter("callbackActivity", callerActivity)
                .appendQueryParameter("params", params)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(BANK_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
