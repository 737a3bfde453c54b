/*
 * Shows a DialDialog set to the given phone number, using the given context.
 */
package cn.tordarex.sc.dwk.utils;

import android.content.Context;

import cn.tordarex.sc.dwk.dialog.DialDialog;

public class PhoneUtils {
    public static void dial(Context context, String phone) {
        DialDialog dialDialog = new DialDialog(context);
        dialDialog.phone(phone).show();
    }
}
