/*
 * Checks three helpers on their own: FileUtils formatting, summing and deleting file sizes on
 * temporary files, StatusBar48Util bar heights against the system's own dimensions, and ToastUtils
 * reusing one Toast.
 */
package cn.tordarex.sc.dwk;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

import cn.tordarex.sc.dwk.activity.PrivacyActivity;
import cn.tordarex.sc.dwk.utils.FileUtils;
import cn.tordarex.sc.dwk.utils.StatusBar48Util;
import cn.tordarex.sc.dwk.utils.ToastUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

public class UtilsTest extends AppTestBase {

    @Test
    public void fileSizesAreSummedFormattedAndDeleted() throws Exception {
        assertEquals("0B", FileUtils.formatFileSize(0));
        // 1023 stays in bytes yet gets two decimals. Only 0 prints as a bare 0B.
        assertEquals("1023.00B", FileUtils.formatFileSize(1023));
        // 1536 / 1024 = 1.5, shown as 1.50KB.
        assertEquals("1.50KB", FileUtils.formatFileSize(1536));
        assertEquals("1.00MB", FileUtils.formatFileSize(1048576));
        assertEquals("2.00GB", FileUtils.formatFileSize(2L * 1073741824));
        // The two-argument form returns a number in the asked unit rather than text.
        assertEquals(1.5, FileUtils.formatFileSize(1536, FileUtils.SIZETYPE_KB), 0);
        Locale locale = Locale.getDefault();
        // The result must stay 1.5 under a locale whose decimal separator is a comma.
        Locale.setDefault(Locale.GERMANY); // decimal comma
        try {
            assertEquals(1.5, FileUtils.formatFileSize(1536, FileUtils.SIZETYPE_KB), 0);
        } finally {
            // Restores the default locale so later tests are not run under the German one.
            Locale.setDefault(locale);
        }
        File root = Files.createTempDirectory("sizes").toFile();
        File inner = new File(root, "inner");
        inner.mkdirs();
        Files.write(new File(root, "a").toPath(), new byte[100]);
        Files.write(new File(inner, "b").toPath(), new byte[50]);
        // Sizes add up through subfolders: 100 bytes in root plus 50 in inner gives 150.
        assertEquals(150, FileUtils.getFileSize(root));
        // A path that does not exist counts as 0 rather than raising an error.
        assertEquals(0, FileUtils.getFileSize(new File(root, "missing")));
        FileUtils.deleteFiles(root);
        // deleteFiles removes the folder itself, not only its contents.
        assertFalse(root.exists());
    }

    @Test
    public void statusAndNavigationBarSizesComeFromTheSystem() {
        Activity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Resources system = Resources.getSystem();
        int status = system.getDimensionPixelSize(system.getIdentifier("status_bar_height", "dimen", "android"));
        assertEquals(status, StatusBar48Util.getStatusBarHeight(activity));
        int navigation = system.getDimensionPixelSize(system.getIdentifier("navigation_bar_height", "dimen", "android"));
        assertEquals(navigation, StatusBar48Util.getNavigationBarHeight(RuntimeEnvironment.getApplication()));
        // Given the activity instead of the application, the navigation bar height is expected to
        // be 0.
        assertEquals(0, StatusBar48Util.getNavigationBarHeight(activity));
    }

    @Test
    public void toastUtilsReusesOneToast() {
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "a");
        Toast first = ShadowToast.getLatestToast();
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "b");
        // The second call shows the same Toast object with its text changed to b.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("b", toast());
    }
}
