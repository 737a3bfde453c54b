/*
 * The camera is opened in onResume and released in onPause, so it is held only while the screen is
 * in front. Preview frames arrive through the callback registered on it. A failure to open or
 * attach the camera ends the activity. One QRCodeReader is reused for every frame and reset after
 * each attempt.
 */
package cn.tordarex.sc.dwk.zxing.android;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import cn.tordarex.sc.dwk.eventbus.CaptureReturnEvent;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * QR code scanner: shows the camera preview, decodes each preview frame with zxing, and on the
 * first code posts its text as a CaptureReturnEvent and finishes.
 */
public class CaptureActivity extends AppCompatActivity implements Camera.PreviewCallback {

    private SurfaceView mPreview;
    private Camera mCamera;
    /**
     * A single reader serves every frame; it is reset after each frame so no attempt carries into
     * the next.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreview = new SurfaceView(this);
        setContentView(mPreview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() with no argument opens the first back-facing camera and throws
            // RuntimeException when that camera is missing or busy.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releases whatever was opened before the failure, so the camera is not left locked.
            releaseCamera();
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera for other apps as soon as this screen
        // leaves the front.
        releaseCamera();
        super.onPause();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Clearing the callback first stops frames from reaching an activity that no longer
            // owns the camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            // Nulling the field makes a second release a no-op; this happens when onPause follows
            // a failed onResume.
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive after a code was found and finish was called. They are ignored,
        // so only one event is posted.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the luminance plane is read. In the default NV21 format the first width*height
        // bytes are Y, so the crop starts at (0,0) and covers the whole frame. For a 200x200
        // preview that is 40000 of the 60000 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The text goes to whatever subscribes to CaptureReturnEvent on EventBus's default
            // bus.
            EventBus.getDefault().post(new CaptureReturnEvent(result.getText()));
            finish();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // No readable code in this frame: wait for the next one.
        } finally {
            // The reset runs after a success and after a failed frame alike.
            mReader.reset();
        }
    }
}
