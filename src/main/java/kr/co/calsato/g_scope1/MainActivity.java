/*
 * Shows the scope's camera preview under a DrawRuler overlay, with buttons for ruler shapes, undo,
 * clearing, settings and the gallery. onCreate builds the overlay and the buttons once. onResume
 * rescans USB for the first device that LibClass.ScopeCheckID accepts, opens a UVCCamera only
 * while none is held, and applies the stored preview size and display mode. Every layout change of
 * the preview area passes its pixel size to the ruler, so a size set in onResume reaches the ruler
 * after the next layout pass.
 */
package kr.co.calsato.g_scope1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.serenegiant.usb.UVCCamera;

import java.io.File;
import java.io.Serializable;

/**
 * The launcher: a preview area with a DrawRuler over it, and the buttons below. Finds the scope
 * among the attached USB devices and applies the stored settings on resume.
 */
public class MainActivity extends Activity {
	/**
	 * µm per pixel of the 1280x720 grid. The code holds no calibration table, so one value serves.
	 */
	static final double MEASURE_UNIT = 10.0;

	/**
	 * Set by the ruler buttons and cleared by CloseDraw.
	 */
	boolean mDrawB = false;

	private BackPressCloseHandler mBackPressCloseHandler;
	private FrameLayout mPreviewArea;
	private DrawRuler mDrawRuler;
	private UsbDevice mScope;
	private UVCCamera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		startActivity(new Intent(this, TempActivity.class));
		mBackPressCloseHandler = new BackPressCloseHandler(this);

		// mkdirs also creates DCIM when it is missing.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/G-Scope");
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}

		// DrawRuler has only the Context constructor, so it is added over the preview in code.
		mPreviewArea = (FrameLayout) findViewById(R.id.preview_area);
		mDrawRuler = new DrawRuler(this);
		mPreviewArea.addView(mDrawRuler, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mDrawRuler.setOnTouchListener(onRulerTouchListener);
		// Example: with dispSize 1 and a stored 640 x 480, the relayout after onResume calls
		// setUnit(10.0, 640, 480, 0, 0). With dispSize 0, the window-filling size is passed
		// instead.
		mPreviewArea.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mDrawRuler.setUnit(MEASURE_UNIT, right - left, bottom - top, 0, 0);
			}
		});

		// Types 1 to 4 follow the button order: line, circle, rectangle, angle.
		setRulerButton(R.id.btn_line, 1);
		setRulerButton(R.id.btn_circle, 2);
		setRulerButton(R.id.btn_rect, 3);
		setRulerButton(R.id.btn_angle, 4);
		findViewById(R.id.btn_undo).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawRuler.drawUndo();
				mDrawRuler.invalidate();
			}
		});
		findViewById(R.id.btn_close_draw).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CloseDraw();
			}
		});
		findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SettingActivity.class);
				// Before a scope or camera is found, the settings screen gets a null size list and
				// -1 for both ids.
				intent.putExtra("supportedSizeList", mCamera == null ? null : (Serializable) mCamera.getSupportedSizeList());
				intent.putExtra("vendorId", mScope == null ? -1 : mScope.getVendorId());
				intent.putExtra("productId", mScope == null ? -1 : mScope.getProductId());
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, MediaGalleryActivity.class));
			}
		});
	}

	private void setRulerButton(int id, final int rulerType) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDrawRuler.setRulerType(rulerType);
				mDrawB = true;
			}
		});
	}

	/**
	 * Down and move drag the handle under the finger; up ends the move.
	 */
	private final View.OnTouchListener onRulerTouchListener = new View.OnTouchListener() {
		// Returning true for every event keeps the touch stream coming here, so the ACTION_UP that
		// calls moveEnd follows a down. The first pointer's id goes along with its coordinates.
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			int pointerId = event.getPointerId(0);
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					// The && chain stops at the first handle that takes the point: start, then
					// end. The extra endpoint is tried only for the angle ruler.
					if (!mDrawRuler.selectStart(x, y, pointerId) && !mDrawRuler.selectEnd(x, y, pointerId)
							&& mDrawRuler.getDrawType() == RulerAxisValue.RULER_TYPE_ANGLE) {
						mDrawRuler.selectEnd1(x, y, pointerId);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mDrawRuler.mRulerCount > 0) {
						mDrawRuler.moveEnd();
					}
					break;
			}
			return true;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		// The device list is read again on every resume, so a scope unplugged while away is
		// noticed. The first match in the map's iteration order wins.
		UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
		mScope = null;
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			if (LibClass.ScopeCheckID(device.getVendorId(), device.getProductId())) {
				mScope = device;
				break;
			}
		}
		if (mScope == null) {
			destroyProcess();
		} else if (mCamera == null) {
			mCamera = new UVCCamera(mScope);
			LibClass.LastConnectedScopeVersion = mCamera.getVersion();
		}

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int previewWidth = preferences.getInt("previewWidth", 1280);
		int previewHeight = preferences.getInt("previewHeight", 720);
		if (mCamera != null) {
			mCamera.setPreviewSize(previewWidth, previewHeight);
		}
		// The ruler gets the size even when no camera is attached.
		mDrawRuler.setPreviewSize(previewWidth, previewHeight);
		// 0 fills the window, 1 shows the preview at the chosen resolution in pixels.
		if (preferences.getInt("dispSize", 0) == 1) {
			mPreviewArea.setLayoutParams(new FrameLayout.LayoutParams(previewWidth, previewHeight, Gravity.CENTER));
		} else {
			mPreviewArea.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void onBackPressed() {
		mBackPressCloseHandler.onBackPressed(this);
	}

	public void CloseDraw() {
		mDrawRuler.drawClear();
		mDrawRuler.invalidate();
		mDrawB = false;
	}

	public void destroyProcess() {
		// The null check makes repeat calls harmless, and clearing the field lets the next
		// onResume open a fresh camera.
		if (mCamera != null) {
			mCamera.destroy();
			mCamera = null;
		}
	}
}
