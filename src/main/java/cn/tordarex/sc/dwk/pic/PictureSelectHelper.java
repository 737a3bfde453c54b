/*
 * Builds a PictureSelector gallery request for images and hands the picked list to the caller's
 * listener. The nested engine does PictureSelector's image loading through Glide and is shared as
 * one static instance.
 */
package cn.tordarex.sc.dwk.pic;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.List;

/**
 * Opens PictureSelector's gallery for images; the picked images are compressed, so UploadHelper
 * finds their compress path.
 */
public class PictureSelectHelper {

    public static void showSelectImage(Activity activity, int maxCount, List<LocalMedia> selected,
                                       OnResultCallbackListener<LocalMedia> listener) {
        // The request allows up to maxCount images, offers the camera as an extra entry and turns
        // on compression, which gives each picked image the compress path.
        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .maxSelectNum(maxCount)
                .isCamera(true)
                .isCompress(true);
        // A null list simply starts with nothing preselected; a non-null list is passed to the
        // selector as its starting selection.
        if (selected != null) {
            model.selectionData(selected);
        }
        // PictureSelector calls this listener back once the user finishes choosing.
        model.forResult(listener);
    }

    /**
     * The image loader that PictureSelector requires, backed by Glide.
     */
    static class GlideEngine implements ImageEngine {

        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // The long-image view and the completion callback are not used here; the image goes to
            // the plain ImageView, as in the short overload.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers and grid thumbnails are center-cropped, unlike the two loadImage
            // variants.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    }
}
