package cn.tordarex.sc.dwk.utils;

import com.google.gson.Gson;

/**
 * The app's one Gson: Http's converter and CommonSetting's stored values use it.
 */
public class GsonUtil {

    public static final Gson sGson = new Gson();

    public static Gson getGson() {
        return sGson;
    }
}
