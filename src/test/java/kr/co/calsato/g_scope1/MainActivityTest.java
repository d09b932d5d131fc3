/*
 * Robolectric tests that run MainActivity on an 800 x 450 landscape screen: start-up, the USB
 * scope it picks, the buttons that open other screens, the measuring tools driven by touches, back
 * handling and stored display settings. Scopes are registered with the shadow UsbManager before
 * launch, and each launch idles the main looper so posted start-up work has run. Drawn labels are
 * read by drawing the ruler view into a canvas that only records text, so the tests check measured
 * values as strings in drawing order.
 */
package kr.co.calsato.g_scope1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.serenegiant.usb.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/** Records the labels that a view draws. */
	static class TextCanvas extends Canvas {
		/**
		 * Each drawText call adds its string here in call order, so a label's position from the
		 * end of the list identifies it.
		 */
		final List<String> texts = new ArrayList<String>();

		TextCanvas() {
			super(Bitmap.createBitmap(800, 450, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
		}
	}

	/**
	 * The final true in addOrUpdateUsbDevice grants permission for the device, so the activity can
	 * open it without a permission request.
	 */
	static void attachScope(int vendorId, int productId, String version) {
		UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 0xef, 2, 1,
				"maker", "scope", version, new UsbConfiguration[0], "1", false, false, false, false, true).build(new IUsbSerialReader.Default());
		shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
	}

	private static MainActivity launch() {
		// setup runs create, start, resume and makes the activity visible; the looper idle then
		// runs whatever those steps posted.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static DrawRuler ruler(MainActivity activity) {
		// The ruler is expected to be the first child of the preview area.
		return (DrawRuler) ((ViewGroup) activity.findViewById(R.id.preview_area)).getChildAt(0);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The same time serves as down time and event time; the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static List<String> labels(DrawRuler ruler) {
		TextCanvas canvas = new TextCanvas();
		ruler.draw(canvas);
		return canvas.texts;
	}

	/** Starts the app as the launcher does and saves a picture of its screen. */
	@Test
	public void start() throws Exception {
		MainActivity activity = launch();
		// The splash screen is the first activity started, so the tests that click buttons later
		// read past it.
		Intent splash = shadowOf(activity).getNextStartedActivity();
		assertEquals(TempActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/G-Scope").isDirectory());
		assertTrue(activity.findViewById(R.id.btn_line).isShown());

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		// The path is relative to the working directory; the folder is created first.
		try (FileOutputStream out = new FileOutputStream("target/screens/main.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void knownScopeGoesToSettingsWithItsSizesAndVersion() {
		// An unknown vendor is attached first, and the version read is that of the known scope
		// attached second, so the activity must skip devices that fail the identity check.
		attachScope(0x1234, 0x0101, "9.99");
		attachScope(0x2b3e, 0x0101, "1.23");
		MainActivity activity = launch();
		shadowOf(activity).getNextStartedActivity();
		assertEquals("1.23", LibClass.LastConnectedScopeVersion);

		activity.findViewById(R.id.btn_setting).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
		List<Size> sizes = (List<Size>) intent.getSerializableExtra("supportedSizeList");
		// Three sizes are expected, the length of UVCCamera's supported size list.
		assertEquals(3, sizes.size());
		assertEquals(0x2b3e, intent.getIntExtra("vendorId", 0));
		assertEquals(0x0101, intent.getIntExtra("productId", 0));

		activity.findViewById(R.id.btn_gallery).performClick();
		assertEquals(MediaGalleryActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutScopeSettingsGetNoSizes() {
		attachScope(0x1234, 0x0101, "9.99");
		MainActivity activity = launch();
		activity.findViewById(R.id.btn_setting).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNull(intent.getSerializableExtra("supportedSizeList"));
		// With no known scope, -1 is sent for both identifiers and no size list is attached.
		assertEquals(-1, intent.getIntExtra("vendorId", 0));
		assertEquals(-1, intent.getIntExtra("productId", 0));
	}

	@Test
	public void measuresThroughButtonsAndTouches() {
		MainActivity activity = launch();
		DrawRuler ruler = ruler(activity);

		// The line starts at (330, 222) and ends at (462, 222); its start is dragged to 170.
		activity.findViewById(R.id.btn_line).performClick();
		// The line button switches drawing mode on.
		assertTrue(activity.mDrawB);
		touch(ruler, MotionEvent.ACTION_DOWN, 330, 222);
		touch(ruler, MotionEvent.ACTION_MOVE, 250, 222);
		touch(ruler, MotionEvent.ACTION_MOVE, 170, 222);
		touch(ruler, MotionEvent.ACTION_UP, 170, 222);
		assertEquals(170, ruler.getStartX(), 0);
		// 292 px of an 800 px wide preview are 467.2 px of the 1280 grid, 10 µm each.
		assertTrue(labels(ruler).contains("4.67 mm"));

		activity.findViewById(R.id.btn_rect).performClick();
		List<String> rect = labels(ruler);
		assertTrue(rect.contains("2.11 mm"));
		// The area label is third from the end, after the two side lengths drawn before it.
		assertTrue(rect.get(rect.size() - 3).endsWith("m\u00b2"));
		// Dragged to 22 x 22 px, 352.00 by 394.03 µm, the rectangle is below 1 mm².
		touch(ruler, MotionEvent.ACTION_DOWN, 330, 148);
		touch(ruler, MotionEvent.ACTION_MOVE, 400, 220);
		touch(ruler, MotionEvent.ACTION_MOVE, 440, 274);
		touch(ruler, MotionEvent.ACTION_UP, 440, 274);
		rect = labels(ruler);
		assertEquals("138698.51 \u00b5m\u00b2", rect.get(rect.size() - 3));

		// A circle of radius 2112 µm: its area is squared, its circumference is a length.
		activity.findViewById(R.id.btn_circle).performClick();
		List<String> circle = labels(ruler);
		assertEquals("4.46 \u03c0mm\u00b2", circle.get(circle.size() - 2));
		assertEquals("4224.00 \u03c0\u00b5m", circle.get(circle.size() - 1));

		// The second arm is dragged from (462, 296) to 45 degrees from the upright first arm.
		activity.findViewById(R.id.btn_angle).performClick();
		touch(ruler, MotionEvent.ACTION_DOWN, 462, 296);
		touch(ruler, MotionEvent.ACTION_MOVE, 462, 230);
		touch(ruler, MotionEvent.ACTION_MOVE, 462, 164);
		touch(ruler, MotionEvent.ACTION_UP, 462, 164);
		List<String> angle = labels(ruler);
		// The angle label is drawn last, prefixed with A and signed.
		assertEquals("A-45.00 \u00b0", angle.get(angle.size() - 1));

		activity.findViewById(R.id.btn_undo).performClick();
		// Four shapes were added; undo removes the angle and leaves the circle as the current
		// type.
		assertEquals(3, ruler.mRulerCount);
		assertEquals(RulerAxisValue.RULER_TYPE_CIRCLE, ruler.getDrawType());

		activity.findViewById(R.id.btn_close_draw).performClick();
		assertFalse(activity.mDrawB);
		// Closing drawing clears every shape and leaves drawing mode.
		assertEquals(0, ruler.mRulerCount);
	}

	@Test
	public void circleLeavingThePreviewSnapsBack() {
		MainActivity activity = launch();
		DrawRuler ruler = ruler(activity);
		activity.findViewById(R.id.btn_circle).performClick();
		labels(ruler);
		// The centre (396, 222) is dragged to 700: the circle of radius 172 crosses the 800 px edge.
		touch(ruler, MotionEvent.ACTION_DOWN, 396, 222);
		touch(ruler, MotionEvent.ACTION_MOVE, 480, 222);
		touch(ruler, MotionEvent.ACTION_MOVE, 560, 222);
		touch(ruler, MotionEvent.ACTION_MOVE, 640, 222);
		touch(ruler, MotionEvent.ACTION_MOVE, 700, 222);
		touch(ruler, MotionEvent.ACTION_UP, 700, 222);
		labels(ruler);
		// The move that would push the circle past the edge is undone: the centre stays at 396.
		assertEquals(396, ruler.getStartX(), 0);

		activity.findViewById(R.id.btn_undo).performClick();
		activity.findViewById(R.id.btn_circle).performClick();
		labels(ruler);
		// The centre goes to (396, 260) and the end to (496, 370): the circle of radius 149 crosses
		// the 402 px bottom.
		touch(ruler, MotionEvent.ACTION_DOWN, 396, 222);
		touch(ruler, MotionEvent.ACTION_MOVE, 396, 260);
		touch(ruler, MotionEvent.ACTION_UP, 396, 260);
		touch(ruler, MotionEvent.ACTION_DOWN, 528, 222);
		touch(ruler, MotionEvent.ACTION_MOVE, 496, 300);
		touch(ruler, MotionEvent.ACTION_MOVE, 496, 370);
		touch(ruler, MotionEvent.ACTION_UP, 496, 370);
		labels(ruler);
		// Only the end point was dragged; its y returns to 222, where it started, since the new
		// radius would cross the bottom.
		assertEquals(222, ruler.mEndY, 0);
	}

	@Test
	public void backClosesDrawingThenExits() throws InterruptedException {
		attachScope(0x2b3e, 0x0102, "1.0");
		MainActivity activity = launch();
		// An angle ruler puts the activity in drawing mode, which the first pair of back presses
		// must leave.
		activity.findViewById(R.id.btn_angle).performClick();

		activity.onBackPressed();
		assertEquals(activity.getString(R.string.back_press_1), ShadowToast.getTextOfLatestToast());
		// Inside the first press's window, the second press closes drawing instead of exiting.
		activity.onBackPressed();
		assertFalse(activity.mDrawB);
		assertFalse(activity.isFinishing());

		// BackPressCloseHandler reads the wall clock: its 2 s window passes for real.
		Thread.sleep(2100);
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.back_press), ShadowToast.getTextOfLatestToast());
		// The second press inside the new window finishes the activity and kills the process,
		// which ShadowProcess records.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		activity.findViewById(R.id.btn_setting).performClick();
		// After exit the settings screen gets no size list, so the camera is no longer in use.
		assertNull(shadowOf(activity).getNextStartedActivity().getSerializableExtra("supportedSizeList"));
	}

	@Test
	public void storedSettingsSizeThePreview() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("previewWidth", 640).putInt("previewHeight", 360).putInt("dispSize", 1).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		View preview = activity.findViewById(R.id.preview_area);
		assertEquals(640, preview.getWidth());
		assertEquals(360, preview.getHeight());
		assertEquals(640, ruler(activity).mPreviewWidth);

		// A 132 px line on a 640 px preview is 264 px of the 1280 grid.
		activity.findViewById(R.id.btn_line).performClick();
		// 264 grid px times 10 µm is 2640 µm, shown as 2.64 mm.
		assertTrue(labels(ruler(activity)).contains("2.64 mm"));

		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("dispSize", 0).commit();
		// Pause and resume are enough for the preview to follow a changed display setting; 0 gives
		// the full 800 px width.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(800, preview.getWidth());
	}
}
