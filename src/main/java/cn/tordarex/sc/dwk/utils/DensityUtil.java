package cn.tordarex.sc.dwk.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to px by the context's display density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
