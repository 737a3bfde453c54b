/*
 * Turns picked media items (LocalMedia) or plain path strings into upload requests, each returning
 * an Observable of HttpEntity. A path beginning with "http" counts as already remote and is handed
 * back in a ready-made entity with no request. Local paths become multipart file parts, sent with
 * two text fields through the CommonApi service from Http.getService. The single-item methods call
 * upload with a part named "file"; the list methods call multiUpload with parts named "files" and
 * put the remote paths first in the result. getPath prefers an item's compressed copy over its
 * original path.
 */
package cn.tordarex.sc.dwk.pic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.tordarex.sc.dwk.webapi.CommonApi;
import cn.tordarex.sc.dwk.webapi.Http;
import cn.tordarex.sc.dwk.webapi.HttpEntity;

import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadHelper {

    /**
     * Uploads one picked item; the result holds the string returned by upload, or the item's own
     * path when it is already remote.
     */
    public static Observable<HttpEntity<String>> uploadImage(@NonNull LocalMedia localMedia) {
        Objects.requireNonNull(localMedia, "localMedia is marked non-null but is null");

        if (localMedia == null) {
            return Observable.just(new HttpEntity());
        }
        String path = getPath(localMedia);
        // This is a prefix match, so "https" paths also skip the request, and the Observable emits
        // the path as data at once.
        if (path.startsWith("http")) {
            HttpEntity<String> httpEntity = new HttpEntity<>();
            httpEntity.setData(path);
            return Observable.just(httpEntity);
        }
        File file = new File(path);
        // The whole file becomes the request body, so the path must point to a readable local file
        // when the request runs.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        // Both text parts are fixed for images, type "1" and tag "img"; uploadVideo sends the same
        // type with tag "video".
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "img");
        return Http.getService(CommonApi.class).upload(type, tag, part);

    }

    /**
     * Same flow as the LocalMedia overload, but the string is used as the path as it is, with no
     * compressed copy looked up.
     */
    public static Observable<HttpEntity<String>> uploadImage(@NonNull String path) {
        Objects.requireNonNull(path, "path is marked non-null but is null");

        if (path == null) {
            return Observable.just(new HttpEntity());
        }
        if (path.startsWith("http")) {
            HttpEntity<String> httpEntity = new HttpEntity<>();
            httpEntity.setData(path);
            return Observable.just(httpEntity);
        }
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "img");
        return Http.getService(CommonApi.class).upload(type, tag, part);

    }


    /**
     * Only the first item of the list is used; the other items are ignored and the list is not
     * modified.
     */
    public static Observable<HttpEntity<String>> uploadImage(@NonNull List<LocalMedia> localMedias) {
        Objects.requireNonNull(localMedias, "localMedias is marked non-null but is null");
        // An empty list gives an entity with nothing set, and no request is made.
        if (localMedias.isEmpty()) {
            return Observable.just(new HttpEntity());
        }
        String path = getPath(localMedias.get(0));
        if (path.startsWith("http")) {
            HttpEntity<String> httpEntity = new HttpEntity<>();
            httpEntity.setData(path);
            return Observable.just(httpEntity);
        }
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "img");
        return Http.getService(CommonApi.class).upload(type, tag, part);

    }

    /**
     * Uploads every local item in one multiUpload call and merges the already-remote paths back
     * into the result.
     */
    public static Observable<HttpEntity<List<String>>> uploadImages(@NonNull List<LocalMedia> localMedias) {
        Objects.requireNonNull(localMedias, "localMedias is marked non-null but is null");
        if (localMedias.isEmpty()) {
            return Observable.just(new HttpEntity());
        }
        List<String> history = new ArrayList<>();
        Iterator<LocalMedia> iterator = localMedias.iterator();
        while (iterator.hasNext()) {
            LocalMedia next = iterator.next();
            String path = getPath(next);

            if (path.startsWith("http")) {
                history.add(path);
                iterator.remove();
            }
        }
        // When every item was remote, no request is made and the collected paths are returned in
        // their original order.
        if (localMedias.isEmpty()) {
            HttpEntity<List<String>> httpEntity = new HttpEntity<>();
            httpEntity.setData(history);
            return Observable.just(httpEntity);
        }
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "img");
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (LocalMedia localMedia : localMedias) {

            File file = new File(getPath(localMedia));
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            // Each local file becomes a separate part under the same field name "files", in list
            // order.
            MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
            parts.add(part);
        }
        return Http.getService(CommonApi.class).multiUpload(type, tag,
                parts).map(listHttpEntity -> {
            if (listHttpEntity.success()) {
                listHttpEntity.getData().addAll(0, history);
            }
            return listHttpEntity;
        });
    }

    public static Observable<HttpEntity<List<String>>> uploadVideo(@NonNull List<LocalMedia> localMedias) {
        Objects.requireNonNull(localMedias, "localMedias is marked non-null but is null");
        if (localMedias.isEmpty()) {
            return Observable.just(new HttpEntity());
        }
        List<String> history = new ArrayList<>();
        Iterator<LocalMedia> iterator = localMedias.iterator();
        while (iterator.hasNext()) {
            LocalMedia next = iterator.next();
            String path = getPath(next);
            if (path.startsWith("http")) {
                history.add(path);
                iterator.remove();
            }
        }
        if (localMedias.isEmpty()) {
            HttpEntity<List<String>> httpEntity = new HttpEntity<>();
            httpEntity.setData(history);
            return Observable.just(httpEntity);
        }
        RequestBody type = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody tag = RequestBody.create(MediaType.parse("text/plain"), "video");
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (LocalMedia localMedia : localMedias) {
            // The file comes from getRealPath rather than getPath, so a compressed copy is not
            // used here, though the remote check above still goes through getPath.
            File file = new File(localMedia.getRealPath());
            RequestBody requestBody = RequestBody.create(MediaType.parse("video/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);
            parts.add(part);
        }
        return Http.getService(CommonApi.class).multiUpload(type, tag,
                parts).map(listHttpEntity -> {
            if (listHttpEntity.success()) {
                listHttpEntity.getData().addAll(0, history);
            }
            return listHttpEntity;
        });
    }


    /**
     * Returns the compressed path when it is non-empty, otherwise the original path from
     * LocalMedia.
     */
    @NonNull
    private static String getPath(@NonNull LocalMedia localMedia) {
        String path = localMedia.getCompressPath();
        if (TextUtils.isEmpty(path)) {
            path = localMedia.getPath();
        }
        return path;
    }
}
