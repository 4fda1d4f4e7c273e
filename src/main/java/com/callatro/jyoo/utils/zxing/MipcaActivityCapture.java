/*
 * The camera is opened in onResume and released in onPause. Its preview starts in whichever of
 * onResume and surfaceCreated comes second, because it needs both a camera and a surface. Each
 * preview frame goes to a worker thread for decoding, and the result comes back to the main
 * thread, where lookUp sends the code to IGood. The busy flag is read and written only on the main
 * thread and keeps at most one decode or lookup running. It is cleared only when a frame yields
 * nothing or the lookup fails, because a successful lookup always ends the activity.
 */
package com.callatro.jyoo.utils.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.callatro.jyoo.activities.SaomaResultActivity;
import com.callatro.jyoo.activities.SaomaResultActivity1;
import com.callatro.jyoo.activities.SaomaResultActivity2;
import com.callatro.jyoo.base.BaseActivity;
import com.callatro.jyoo.networks.Response;
import com.callatro.jyoo.networks.RetrofitUtils;
import com.callatro.jyoo.networks.api.IGood;
import com.callatro.jyoo.networks.data.GoodDetailsBarcode;
import com.callatro.jyoo.views.LoadingView;
import com.callatro.zxing.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Barcode scanner: decodes the camera's preview frames with zxing on a background thread, or takes
 * a code typed into the field, looks the code up and opens SaomaResultActivity (the goods),
 * SaomaResultActivity1 (a price-label barcode, isstripercode 1) or SaomaResultActivity2 (not
 * found), then finishes.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

    static {
        // Limiting the reader to these linear formats spares it from trying 2D ones; TRY_HARDER
        // trades speed for more hits on blurred frames.
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.ITF));
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview needs a surface, so it is
     * only called while this is set.
     */
    private boolean hasSurface;
    /** Set while a frame is decoded or a code is looked up, so further frames are skipped. */
    private boolean busy;
    private EditText editText;
    private IGood iGood;

    @Override
    public void setView() {
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void initView() {
        super.initView();
        iGood = RetrofitUtils.getRestAdapterInstance(this).create(IGood.class);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
        editText = (EditText) findViewById(R.id.edit_tx);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open gives the first back-facing camera, or null when the device has none.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No camera or no permission: the typed field still works.
            e.printStackTrace();
        }
        if (camera != null) {
            // This rotates only what is shown on screen; frames still arrive in sensor
            // orientation, which decode makes up for by also trying the turned frame.
            camera.setDisplayOrientation(90);
            // Frames arrive on the main thread because the camera was opened there.
            camera.setPreviewCallback(this);
            if (hasSurface) {
                startPreview();
            }
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before release so that no frame reaches a released camera;
            // camera is set to null so onResume opens a new one.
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
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (busy) {
            return;
        }
        busy = true;
        // The size is read here so the worker never touches the camera, which onPause may release
        // in the meantime.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String code = decode(data, size.width, size.height);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A failed frame or a closing activity clears busy so the next frame is
                        // tried; a found code keeps busy set through the lookup.
                        if (code == null || isFinishing()) {
                            busy = false;
                        } else {
                            lookUp(code);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes the luminance (Y) plane of an NV21 frame; held upright the bars run along the frame's
     * short side, so the frame turned by 90 degrees is tried too. Null when nothing is found.
     */
    private static String decode(byte[] data, int width, int height) {
        String code = read(data, width, height);
        if (code == null) {
            // Example for width 4 and height 2: pixel x 1, y 0 moves to index 1*2+1 = 3, which is
            // row 1, column 1 of a frame 2 wide and 4 tall. That is a clockwise quarter turn.
            byte[] turned = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    turned[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            code = read(turned, height, width);
        }
        return code;
    }

    private static String read(byte[] luminance, int width, int height) {
        // A fresh reader for each call means no reader state is kept between frames or threads.
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(HINTS);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        String code = editText.getText().toString().trim();
        if (code.length() == 0) {
            showToast("请输入条码");
        } else if (!busy) {
            lookUp(code);
        }
    }

    private void lookUp(String code) {
        // busy is also set for typed codes, so preview frames stop starting decodes while the
        // request runs.
        busy = true;
        LoadingView.showLoadingDialog(this, "");
        iGood.getProductDetailsByBarcode(new GoodDetailsBarcode.GoodDetailsBarcodeRequest(code),
                new Callback<Response<GoodDetailsBarcode.GoodDetailsBarcodeResponse>>() {
                    @Override
                    public void success(Response<GoodDetailsBarcode.GoodDetailsBarcodeResponse> goods, retrofit.client.Response response) {
                        LoadingView.closeLoadingDialog();
                        // Any answer that is not SUCCESS, or that has no data, opens
                        // SaomaResultActivity2.
                        if (goods != null && goods.flag == Response.SUCCESS && goods.data != null) {
                            // The SCALEFLAG extra is a boolean that is true only when scaleflag is
                            // 1.
                            startActivity(new Intent(MipcaActivityCapture.this,
                                    goods.data.isstripercode == 1 ? SaomaResultActivity1.class : SaomaResultActivity.class)
                                    .putExtra("goods", goods.data)
                                    .putExtra(SaomaResultActivity.SCALEFLAG, goods.data.scaleflag == 1));
                        } else {
                            startActivity(new Intent(MipcaActivityCapture.this, SaomaResultActivity2.class));
                        }
                        // Both outcomes finish the scanner, so pressing back on the result screen
                        // does not return here.
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LoadingView.closeLoadingDialog();
                        showError(error);
                        // Clearing busy lets scanning resume on the same screen after an error.
                        busy = false;
                    }
                });
    }
}
