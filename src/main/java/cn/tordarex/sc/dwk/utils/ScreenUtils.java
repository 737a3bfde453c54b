package cn.tordarex.sc.dwk.utils;

import android.content.res.Resources;

/**
 * px to dp by the system display density, so no context is needed.
 */
public class ScreenUtils {

    public static float pxToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static int pxToDpInt(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }
}
