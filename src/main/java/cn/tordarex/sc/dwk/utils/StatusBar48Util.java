/*
 * Measures the system bars. The status bar height is read once from the platform dimension
 * "status_bar_height" and cached. The navigation bar height comes from the "navigation_bar_height"
 * dimension by a resource lookup, by reflection on the internal R class, or only when the decor
 * view holds a navigationBarBackground child. Whether a bar is shown is judged by comparing the
 * real display size with the size the app gets. The helpers are independent statics, and the
 * cached status bar height is their only shared state.
 */
package cn.tordarex.sc.dwk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import timber.log.Timber;

public class StatusBar48Util {
    private static final String STATUS_BAR_HEIGHT_RES_NAME = "status_bar_height";
    /**
     * -1 means not measured yet. The first call stores the result, and every later call returns it
     * whatever context it is given.
     */
    private static int sStatusBarHeight = -1;
    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        if (sStatusBarHeight < 0) {
            sStatusBarHeight = getInternalDimensionSize(context, STATUS_BAR_HEIGHT_RES_NAME);
        }
        return sStatusBarHeight;
    }
    /**
     * 获取虚拟功能键高度
     */
    public static int getNavigationBarHeight(Context context) {
        // The lookup returns 0 when the dimen is missing, so the height stays 0. When the argument
        // is typed as an Activity, Java picks the Activity overload below, which also checks that
        // the bar exists.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height=0;
        if (resourceId > 0){
            height  = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }
    private static int getInternalDimensionSize(Context context, String key) {
        // Fallback returned when the dimen is not found or the lookup throws.
        int result = ScreenUtils.pxToDpInt(96.0F);
        try {
            int resourceId = Resources.getSystem().getIdentifier(key, "dimen", "android");
            if (resourceId > 0) {
                // sizeOne is scaled by the app's resources and sizeTwo by the system resources;
                // the two can differ when their densities differ.
                int sizeOne = context.getResources().getDimensionPixelSize(resourceId);
                int sizeTwo = Resources.getSystem().getDimensionPixelSize(resourceId);

                // The system value wins if it is at least as large. Otherwise the app value is
                // rescaled to system density: sizeOne 72 at app density 3.0 with system density
                // 2.0 gives 72 * 2.0 / 3.0 = 48.
                if (sizeTwo >= sizeOne) {
                    result = sizeTwo;
                } else {
                    float densityOne = context.getResources().getDisplayMetrics().density;
                    float densityTwo = Resources.getSystem().getDisplayMetrics().density;
                    float f = sizeOne * densityTwo / densityOne;
                    result = Math.round(f);
                }
            }
        } catch (Resources.NotFoundException ignored) {
            return result;
        }
        return result;
    }
    /**
     * 判断有无虚拟键
     */
    public static boolean hasNavigationBarShow(Activity activity) {
        // Below JELLY_BEAN_MR1 (API 17), which brought getRealMetrics, this always reports no navigation bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        }

        // getRealMetrics gives the full display, and getMetrics gives the area left to the app
        // after system decorations.
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);

        //获取屏幕的真实高度
        int mRealHeight = displayMetrics.heightPixels;
        int mRealWidth = displayMetrics.widthPixels;

        //获取应用显示的高度
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // A gap on either axis counts as a bar. For example, real 1080x2340 against app 1080x2214
        // leaves 126 pixels of height, so it returns true.
        int mDisplayHeight = displayMetrics.heightPixels;
        int mDisplayWidth = displayMetrics.widthPixels;
        // 部分手机为左右结构二不是上下
        return mRealWidth - mDisplayWidth>0||mRealHeight - mDisplayHeight>0;
    }

    /**
     * Returns -1 if the reflective lookup fails.
     */
    public static int navigationBarHeight(Context context){
        return getSystemComponentDimen(context,"navigation_bar_height");
    }

    /**
     * Loads the internal dimen class, reads the named static field as a resource id via toString
     * and parseInt, and resolves it with getDimensionPixelOffset, which truncates. Any exception
     * is printed, and -1 is returned.
     */
    public static int getSystemComponentDimen(Context context,String dimenName) {
        int result = -1;
        try {
            Class<?> systemDimen =Class.forName("com.android.internal.R$dimen");
            Object object = systemDimen.newInstance();
            String heightStr = systemDimen.getField(dimenName).get(object).toString();
            int height = Integer.parseInt(heightStr);
            result = context.getResources().getDimensionPixelOffset(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 判断底部虚拟按键导航栏是否存在
     * true:存在 false:不存在
     */
    public static boolean isNavigationBarExist(Activity activity) {
        // Only direct children of the decor view are checked. Children without an id are skipped
        // before getResourceEntryName, which throws for ids it cannot resolve.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground".equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取底部虚拟按键导航栏区域高度值
     *
     * @return 底部虚拟按键导航栏区域高度值
     */
    public static int getNavigationBarHeight(Activity context) {
        // Stays 0 unless the navigationBarBackground child is found and the dimen resolves. The
        // result is logged at debug level.
        int height = 0;
        boolean isExist = isNavigationBarExist(context);
        if (isExist) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = res.getDimensionPixelSize(resourceId);
            }
        }

        Timber.d("NavigationBarHeight = " + height);
        return height;
    }


}
