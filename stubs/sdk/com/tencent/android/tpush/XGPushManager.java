/*
 * Stand-in for the push SDK (no registry serves it). There is no push server here: registering
 * makes a device token once and keeps it, in the app's preferences, until unregistered; tags are
 * kept per token. Callbacks answer at once on the calling thread.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

    private static final String PREFS = "xg_push_stand_in";
    private static final String TOKEN = "token";
    private static Context sContext;

    static void hand(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        hand(context);
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Context getContext() {
        return sContext;
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            // The token is a random UUID with its dashes removed, made on the device, whereas the
            // real push SDK gets its device token from the push server.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(TOKEN, token).apply();
        }
        log("registered " + token);
        callback.onSuccess(token, 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            callback.onFail(null, -1, "not registered");
            return;
        }
        prefs.edit().remove(TOKEN).remove(tagsKey(token)).apply();
        log("unregistered " + token);
        callback.onSuccess(token, 0);
    }

    private static Set<String> tags(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(TOKEN, null);
        return token == null ? new HashSet<>() : new HashSet<>(prefs.getStringSet(tagsKey(token), new HashSet<>()));
    }

    public static void clearTags(Context context, String operateName) {
        saveTags(context, new HashSet<>());
    }

    public static void appendTags(Context context, String operateName, Set<String> tags, XGIOperateCallback callback) {
        Set<String> all = tags(context);
        all.addAll(tags);
        if (saveTags(context, all)) {
            callback.onSuccess(operateName, 0);
        } else {
            callback.onFail(operateName, -1, "not registered");
        }
    }

    public static void delTags(Context context, String operateName, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        saveTags(context, all);
    }

    private static boolean saveTags(Context context, Set<String> tags) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(TOKEN, null);
        if (token == null) {
            return false;
        }
        prefs.edit().putStringSet(tagsKey(token), tags).apply();
        log("tags of " + token + ": " + tags);
        return true;
    }

    private static String tagsKey(String token) {
        return "tags:" + token;
    }

    private static void log(String message) {
        if (XGPushConfig.sDebug || XGPushConfig.sLogLevel <= Log.INFO) {
            Log.i("XGPush", message);
        }
    }
}
