package cn.tordarex.sc.dwk.map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class LocationHelper {

    /**
     * Opens a map app at the place through a geo: link, or shows a toast when no app can.
     */
    public static void openMap(Activity activity, double latitude, double longitude, String name) {
        String place = latitude + "," + longitude;
        Uri uri = Uri.parse("geo:" + place + "?q=" + place + "(" + Uri.encode(name == null ? "" : name) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未安装地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
