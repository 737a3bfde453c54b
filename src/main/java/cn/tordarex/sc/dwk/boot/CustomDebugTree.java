/*
 * Sends each Timber message to the Android log, and also appends a timestamped line to mWriter
 * whenever that writer is non-null. Messages shorter than 2000 characters go out in one call.
 * Longer ones are split at newlines and then into chunks of at most 2000 characters. ASSERT
 * priority is routed to Log.wtf and every other priority to Log.println.
 */
package cn.tordarex.sc.dwk.boot;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * 自定义日志输出（有写入器时同时写入文本文件）
 */
@SuppressWarnings( "NullableProblems" )
public class CustomDebugTree extends Timber.DebugTree {

    private PrintWriter mWriter;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public CustomDebugTree( Context context ){
    }

    @Override
    protected String createStackElementTag( StackTraceElement element ) {
        return super.createStackElementTag( element );
    }

    @Override
    protected void log( int priority, String tag, String message, Throwable t ) {

        if( mWriter != null  ){
            // 写入调试文本到手机存储
            mWriter.printf( "%s %s: %s\n", mDateFormat.format( new Date() ), tag, message );
            mWriter.flush();
        }
        if (message.length() < 2000/*MAX_LOG_LENGTH*/) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
            }
            return;
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        for (int i = 0, length = message.length(); i < length; i++) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;
            // Example: a 4500-character line starting at i=0 prints [0,2000), [2000,4000) and
            // [4000,4500); the outer loop's i++ then steps past the newline character itself.
            do {
                int end = Math.min(newline, i + 2000);
                String part = message.substring(i, end);
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(priority, tag, part);
                }
                i = end;
            } while (i < newline);
        }
    }
}
