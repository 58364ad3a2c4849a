/*
 * Builds its layout in code: a full-screen camera preview with a vertical bar of texts and
 * optional buttons over it. The camera is opened in onResume and released in onPause, while the
 * preview surface arrives through the SurfaceHolder callbacks. The preview starts once both exist,
 * whichever comes second. Each preview frame is decoded right away. The first frame or gallery
 * image with a code calls finishWith, which subclasses may override to deliver the text another
 * way.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.engine.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.utils.AlbumUtil;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans codes in the camera's preview frames. Extras: title, prompt, light (a torch button) and
 * album (a button to read the code in a gallery image). A code read ends the screen with
 * RESULT_OK and the text as barcodeBundle/barcodeContentsText.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int ALBUM_REQUEST = 18;

    /**
     * One reader serves every frame; it is reset after each attempt so that no state from one
     * frame carries into the next.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder holder;
    private Camera camera;
    private boolean lightOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        SurfaceView surface = new SurfaceView(this);
        surface.getHolder().addCallback(this);
        root.addView(surface);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.VERTICAL);
        bar.setGravity(Gravity.CENTER_HORIZONTAL);
        String title = intent.getStringExtra("title");
        // With no title extra the string resource is shown; a missing prompt shows no line at all,
        // since addText skips null.
        addText(bar, title == null ? getString(R.string.capture_title) : title);
        addText(bar, intent.getStringExtra("prompt"));
        if (intent.getBooleanExtra("light", false)) {
            addButton(bar, R.string.capture_light).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchLight();
                }
            });
        }
        if (intent.getBooleanExtra("album", false)) {
            addButton(bar, R.string.capture_album).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumUtil.pickImage(CaptureActivity.this, ALBUM_REQUEST);
                }
            });
        }
        root.addView(bar);
        setContentView(root);
    }

    private void addText(LinearLayout bar, String text) {
        if (text != null) {
            TextView view = new TextView(this);
            view.setText(text);
            bar.addView(view);
        }
    }

    private Button addButton(LinearLayout bar, int text) {
        Button button = new Button(this);
        button.setText(text);
        bar.addView(button);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera cannot be opened, for instance when another app
            // holds it; the screen then shows a message and stays without a preview.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.capture_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        camera.setPreviewCallback(this);
        // On first resume the surface may not exist yet; surfaceCreated starts the preview then
        // instead.
        if (holder != null) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame reaches onPreviewFrame for a
            // released camera; the null field also makes switchLight and surfaceCreated skip it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Toast.makeText(this, R.string.capture_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    private void switchLight() {
        if (camera != null) {
            // Reads, changes and writes back the whole parameter set, since the flash mode takes
            // effect only through setParameters.
            lightOn = !lightOn;
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // With the holder cleared, a later onResume waits for surfaceCreated before starting the
        // preview.
        holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The first width x height bytes of a YUV frame are luminance, which is all the source
        // reads; the crop covers the whole frame, unrotated.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            // decodeWithState reuses the reader's current set of format readers instead of
            // rebuilding it on every frame.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            finishWith(result.getText());
        } catch (ReaderException e) {
            // no code in this frame; the next one is tried
        } finally {
            reader.reset();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ALBUM_REQUEST && resultCode == RESULT_OK) {
            // An image without a code shows the failure message and leaves the camera scan
            // running.
            Result result = AlbumUtil.decodeQRCode(AlbumUtil.getImagePath(this, requestCode, resultCode, data));
            if (result != null) {
                finishWith(result.getText());
            } else {
                Toast.makeText(this, R.string.module_qr_code_text_analyze_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Protected so a subclass can send the text elsewhere; here it becomes RESULT_OK with the
     * nested bundle, and the screen closes.
     */
    protected void finishWith(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("barcodeContentsText", text);
        setResult(RESULT_OK, new Intent().putExtra("barcodeBundle", bundle));
        finish();
    }
}
