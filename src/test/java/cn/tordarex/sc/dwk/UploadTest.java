/*
 * Creates temporary files, wraps them as LocalMedia, uploads them through UploadHelper, and reads
 * each returned URL back from the upload folder to compare contents. The helpers file, plain,
 * media and stored are shared by all three tests. The backend and uploads fields come from
 * AppTestBase.
 */
package cn.tordarex.sc.dwk;

import static org.junit.Assert.*;

import cn.tordarex.sc.dwk.pic.UploadHelper;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** UploadHelper against the backend stand-in: local files are sent, http paths pass through. */
public class UploadTest extends AppTestBase {

    /**
     * The .jpg suffix only names the file. The content is the given text, so stored() can tell the
     * uploaded files apart.
     */
    private static String file(String content) throws Exception {
        File f = File.createTempFile("media", ".jpg");
        Files.write(f.toPath(), content.getBytes());
        return f.getPath();
    }

    /** Picked without compression: only its own path is set. */
    private static LocalMedia plain(String path) {
        LocalMedia m = new LocalMedia();
        m.setPath(path);
        return m;
    }

    /**
     * Also sets the compress path to the same path. Tests can then cover both a media with a
     * compress path and one with only its path (plain).
     */
    private static LocalMedia media(String path) {
        LocalMedia m = plain(path);
        m.setCompressPath(path);
        return m;
    }

    /**
     * Fails unless the URL lies under the backend's files/ route. It then reads the file named by
     * the URL's last segment from the upload folder, e.g. .../files/ab12cd34-media1.jpg reads
     * uploads/ab12cd34-media1.jpg.
     */
    private static String stored(String url) throws Exception {
        assertTrue(url, url.startsWith(backend.baseUrl() + "files/"));
        return new String(Files.readAllBytes(uploads.resolve(url.substring(url.lastIndexOf('/') + 1))));
    }

    @Test
    public void uploadImageSendsLocalFilesAndPassesHttpPathsThrough() throws Exception {
        String a = file("a");
        assertEquals("a", stored(UploadHelper.uploadImage(media(a)).blockingFirst().getData()));
        assertEquals("a", stored(UploadHelper.uploadImage(a).blockingFirst().getData()));
        assertEquals("a", stored(UploadHelper.uploadImage(plain(a)).blockingFirst().getData()));
        assertEquals("a", stored(UploadHelper.uploadImage(Arrays.asList(plain(a))).blockingFirst().getData()));
        // With two media, the data checked is the first one's URL, which serves back the content
        // a.
        assertEquals("a", stored(UploadHelper.uploadImage(Arrays.asList(media(a), media(file("b")))).blockingFirst().getData()));
        // A path starting with http is handed back as it is, whether given as a string or inside a
        // LocalMedia.
        assertEquals("http://cdn.example/x.jpg", UploadHelper.uploadImage("http://cdn.example/x.jpg").blockingFirst().getData());
        assertEquals("http://cdn.example/y.jpg", UploadHelper.uploadImage(media("http://cdn.example/y.jpg")).blockingFirst().getData());
    }

    @Test
    public void uploadImagesPutsRemoteUrlsBeforeTheUploadedOnes() throws Exception {
        List<LocalMedia> list = new ArrayList<>(Arrays.asList(media("http://cdn.example/a.jpg"), media(file("b")),
                media("http://cdn.example/c.jpg"), plain(file("d"))));
        // Remote URLs come first in their list order, then the uploaded files in theirs: a, c,
        // then b, d.
        List<String> urls = UploadHelper.uploadImages(list).blockingFirst().getData();
        assertEquals(Arrays.asList("http://cdn.example/a.jpg", "http://cdn.example/c.jpg"), urls.subList(0, 2));
        assertEquals("b", stored(urls.get(2)));
        assertEquals("d", stored(urls.get(3)));
        // A list holding only a remote URL yields just that URL.
        List<LocalMedia> remote = new ArrayList<>(Arrays.asList(media("http://cdn.example/a.jpg")));
        assertEquals(Arrays.asList("http://cdn.example/a.jpg"), UploadHelper.uploadImages(remote).blockingFirst().getData());
    }

    @Test
    public void uploadVideoSendsTheRealPath() throws Exception {
        LocalMedia video = new LocalMedia();
        // The path is a content URI, not a file on disk. Only realPath names the file, so a match
        // proves the upload read realPath.
        video.setPath("content://media/1");
        video.setRealPath(file("video"));
        assertEquals("video", stored(UploadHelper.uploadVideo(new ArrayList<>(Arrays.asList(video))).blockingFirst().getData().get(0)));
    }
}
