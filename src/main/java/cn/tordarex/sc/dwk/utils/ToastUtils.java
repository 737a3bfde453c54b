/*
 * Reuses one static Toast: the first call creates it with that context, and later calls only swap
 * its text and show it again.
 */
package cn.tordarex.sc.dwk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private  static  Toast toast;
    public static void showToast(Context context,String msg){
        if (toast==null){
            toast= Toast.makeText(context,msg, Toast.LENGTH_SHORT);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }
}
