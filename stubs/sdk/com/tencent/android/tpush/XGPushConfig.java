/*
 * Stand-in for the push SDK (no registry serves it): its configuration, kept for the stand-in's
 * own log lines; like every call, it hands the SDK the context.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushConfig {

    static boolean sDebug;
    static int sLogLevel = Log.INFO;

    public static void enableDebug(Context context, boolean debug) {
        XGPushManager.hand(context);
        sDebug = debug;
    }

    public static class Build {

        public Build(Context context) {
            XGPushManager.hand(context);
        }

        public Build setLogLevel(int level) {
            sLogLevel = level;
            return this;
        }
    }
}
