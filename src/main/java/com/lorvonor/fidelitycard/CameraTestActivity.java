/*
 * Runs a barcode scanner. onResume opens the camera or asks for the permission, surfaceCreated
 * binds it to a full-screen SurfaceView and starts the preview, and onPreviewFrame passes each
 * frame to a zxing reader limited to five formats. The first decoded frame releases the camera,
 * sets the result intent and finishes. onPause also releases the camera, so the camera field holds
 * a device only between a resume and a pause or a decode.
 */
package com.lorvonor.fidelitycard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Shows the camera preview and decodes each frame, in the five formats edit_fragment writes. The
 * first code found is returned with RESULT_OK: its text under "result" and edit_fragment's format
 * code under "type". Back returns RESULT_CANCELED.
 */
public class CameraTestActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Maps each accepted zxing format to the type string put in the result. Its keys also set the
	 * formats the reader tries, so a format added here is both searched for and reported.
	 */
	static final Map<BarcodeFormat, String> TYPES = new EnumMap<BarcodeFormat, String>(BarcodeFormat.class);
	static {
		TYPES.put(BarcodeFormat.EAN_13, "13");
		TYPES.put(BarcodeFormat.CODE_128, "128");
		TYPES.put(BarcodeFormat.EAN_8, "8");
		TYPES.put(BarcodeFormat.CODE_39, "39");
		TYPES.put(BarcodeFormat.ITF, "25");
	}

	/**
	 * Null whenever no camera is held: before the permission is granted, after onPause and after a
	 * decode.
	 */
	Camera camera;
	MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SurfaceView preview = new SurfaceView(this);
		preview.getHolder().addCallback(this);
		setContentView(preview);
		// Restricting POSSIBLE_FORMATS to the map's keys makes the reader look only for these five
		// formats.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, TYPES.keySet());
		reader.setHints(hints);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the permission no camera is opened, so surfaceCreated starts no preview; the
		// answer to the request arrives in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			camera = Camera.open();
			camera.setPreviewCallback(this);
		} else {
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.CAMERA }, 0);
		}
	}

	/**
	 * Only one request, with code 0, is ever made, so requestCode and permissions are not checked.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Without the camera there is nothing to scan.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
			finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing on every pause frees the camera for other apps; onResume opens it again.
		releaseCamera();
	}

	/**
	 * The preview callback is cleared first so no frame arrives for a camera that is being
	 * released. Nulling the field makes a second call do nothing, as when onPause follows a
	 * decode.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Null when the permission was missing at resume; then no preview starts.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				Log.e("CameraTestActivity", "preview", e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole frame is read with no crop. The first width*height bytes are taken as the
		// luminance plane, which fits the camera's default NV21 preview format.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// decodeWithState reuses the readers set up by setHints in onCreate instead of setting
			// them up again on each frame.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			// The camera is released before finish so no later frame reaches this callback and
			// sets a second result.
			releaseCamera();
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText())
					.putExtra("type", TYPES.get(result.getBarcodeFormat())));
			finish();
		} catch (NotFoundException e) {
			// No barcode in this frame: the next one is tried.
		}
	}
}
