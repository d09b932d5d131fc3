/*
 * Robolectric tests that drive the gallery, the GpopupActivity viewer and the older
 * GalleryActivity against real files. Before each test, makeFiles writes a small DCIM/G-Scope tree
 * whose sizes and modification times fix every expected sort order. The helpers then tap,
 * long-press and swipe grids and views, and idle runs the main looper so posted work lands. Menu
 * state is read the way the framework would read it, and dialogs are reached through Robolectric's
 * latest-dialog shadows with their buttons clicked directly.
 */
package kr.co.calsato.g_scope1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * The 800 x 450 dp landscape screen at mdpi is 800 x 450 pixels, which the sampling test relies
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-mdpi")
public class GalleryTest {
	/** Robolectric's own TabHost shadow keeps the tabs out of the TabWidget: these let the real one run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private File scope;

	/**
	 * Writes size zero bytes, creating parent folders, and sets the modification time in ms.
	 * Example: Image/a.png holds 30 bytes dated 2000000.
	 */
	private File file(String path, int size, long modified) throws IOException {
		File f = new File(scope, path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
		f.setLastModified(modified);
		return f;
	}

	/**
	 * Image: a.png is 30 B at 2000000, b.jpg 10 B at 3000000, c.png 20 B at 1000000, plus
	 * notes.txt, which the image list must skip. Video/v1.png sits beside v1.mp4 as its thumbnail,
	 * and v0.mp4 lies in the folder root.
	 */
	@Before
	public void makeFiles() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		scope = new File(Environment.getExternalStorageDirectory(), "DCIM/G-Scope");
		file("Image/a.png", 30, 2000000);
		file("Image/b.jpg", 10, 3000000);
		file("Image/c.png", 20, 1000000);
		file("Image/notes.txt", 1, 1000000);
		file("Video/v1.mp4", 10, 2000000);
		file("Video/v1.png", 10, 2000000);
		file("v0.mp4", 20, 1000000);
	}

	/**
	 * Runs everything queued on the main looper, so loads and refreshes posted by the screens
	 * finish before the asserts.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Adapter items are full paths; only the names are compared.
	 */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(LibClass.getFileName((String) grid.getAdapter().getItem(i)));
		}
		return names;
	}

	/**
	 * Calls the listener directly, passing the position as the id too.
	 */
	private static void longPress(GridView grid, int position) {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
	}

	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/**
	 * A fresh menu run through create and prepare shows the enabled flags as they stand now.
	 */
	private static boolean menuEnabled(MediaGalleryActivity activity, int id) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu.findItem(id).isEnabled();
	}

	private static MediaGalleryActivity gallery() {
		// setup runs create, start and resume; idle then lets the first listing land.
		MediaGalleryActivity activity = Robolectric.buildActivity(MediaGalleryActivity.class).setup().get();
		idle();
		return activity;
	}

	@Test
	public void imageTabListsAndSortsImages() {
		MediaGalleryActivity activity = gallery();
		GridView grid = activity.findViewById(R.id.ImageGridView);
		// Default order is by name, ascending, and notes.txt is left out.
		assertEquals(Arrays.asList("a.png", "b.jpg", "c.png"), names(grid));

		int[] buttons = {R.id.btn_sort_name_descending, R.id.btn_sort_date_ascending, R.id.btn_sort_date_descending,
				R.id.btn_sort_size_ascending, R.id.btn_sort_size_descending, R.id.btn_sort_name_ascending};
		// Traced from makeFiles: name descending is c, b, a. Date ascending is c (1000000), a, b
		// (3000000), and date descending is the reverse. Size ascending is b (10), c (20), a (30),
		// and size descending is the reverse. The last button returns to name ascending. Each sort
		// button has to close the dialog, since the activity applies the order only on dismiss.
		String[][] orders = {{"c.png", "b.jpg", "a.png"}, {"c.png", "a.png", "b.jpg"}, {"b.jpg", "a.png", "c.png"},
				{"b.jpg", "c.png", "a.png"}, {"a.png", "c.png", "b.jpg"}, {"a.png", "b.jpg", "c.png"}};
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(shadowOf(activity).clickMenuItem(R.id.action_sort));
			ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
			idle();
			assertEquals(Arrays.asList(orders[i]), names(grid));
		}
	}

	@Test
	public void selectionRenamesDeletesAndLeavesOnBack() {
		MediaGalleryActivity activity = gallery();
		GridView grid = activity.findViewById(R.id.ImageGridView);
		// Nothing is selected yet, so rename is off.
		assertFalse(menuEnabled(activity, R.id.action_rename));

		// Long-pressing selects a.png, which enables rename and delete.
		longPress(grid, 0);
		assertTrue(menuEnabled(activity, R.id.action_rename));
		assertTrue(menuEnabled(activity, R.id.action_delete));
		// A recycled cell shows the check box of the image that it now holds.
		assertEquals(View.GONE, grid.getAdapter().getView(1, grid.getChildAt(0), grid).findViewById(R.id.checkbox).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.action_rename);
		RenameDialog rename = (RenameDialog) ShadowDialog.getLatestDialog();
		EditText edit = rename.findViewById(R.id.et_file_name);
		// The dialog opens with the selected file's name.
		assertEquals("a.png", edit.getText().toString());
		edit.setText("z.png");
		rename.findViewById(R.id.btn_rename_ok).performClick();
		idle();
		assertTrue(new File(scope, "Image/z.png").exists());
		// z.png now sorts last by name, and the rename ends the selection.
		assertEquals(Arrays.asList("b.jpg", "c.png", "z.png"), names(grid));
		assertFalse(menuEnabled(activity, R.id.action_rename));

		longPress(grid, 0);
		// With two files selected, rename is off.
		tap(grid, 2);
		assertFalse(menuEnabled(activity, R.id.action_rename));
		shadowOf(activity).clickMenuItem(R.id.action_delete);
		// btn_left is the confirming button of the delete dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idle();
		assertFalse(new File(scope, "Image/b.jpg").exists());
		assertFalse(new File(scope, "Image/z.png").exists());
		assertEquals(Arrays.asList("c.png"), names(grid));

		// The first back only ends the selection and keeps the gallery open; the second finishes
		// it.
		longPress(grid, 0);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertFalse(menuEnabled(activity, R.id.action_delete));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoTabListsPlaysAndDeletesWithThumbnail() {
		MediaGalleryActivity activity = gallery();
		activity.findViewById(R.id.btn_tab_video).performClick();
		idle();
		GridView grid = activity.findViewById(R.id.VideoGridView);
		// v0.mp4 comes from the folder root and v1.mp4 from Video; v1.png is not listed.
		assertEquals(Arrays.asList("v0.mp4", "v1.mp4"), names(grid));

		tap(grid, 1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		// A video tap hands the viewer the path in vidfile, with imgvid set to vid. The viewer
		// then shows the video view and hides the image view.
		assertEquals("vid", play.getStringExtra("imgvid"));
		assertEquals(new File(scope, "Video/v1.mp4").getPath(), play.getStringExtra("vidfile"));
		GpopupActivity popup = Robolectric.buildActivity(GpopupActivity.class, play).setup().get();
		assertEquals(View.VISIBLE, popup.findViewById(R.id.vidful).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.imgfull).getVisibility());

		longPress(grid, 1);
		// Recycling the selected cell for v0.mp4 hides its check box.
		assertEquals(View.GONE, grid.getAdapter().getView(0, grid.getChildAt(1), grid).findViewById(R.id.checkbox).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.action_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
		idle();
		assertFalse(new File(scope, "Video/v1.mp4").exists());
		// Deleting a video also removes the PNG with the same base name.
		assertFalse(new File(scope, "Video/v1.png").exists());
		assertEquals(Arrays.asList("v0.mp4"), names(grid));

		// Renamed without the video extension, the file leaves the list.
		longPress(grid, 0);
		shadowOf(activity).clickMenuItem(R.id.action_rename);
		RenameDialog rename = (RenameDialog) ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_file_name)).setText("v0.txt");
		rename.findViewById(R.id.btn_rename_ok).performClick();
		idle();
		// The renamed file stays in the folder root.
		assertTrue(new File(scope, "v0.txt").exists());
		assertEquals(0, grid.getAdapter().getCount());

		// Leaving the tab shuts its own image loader down.
		VideoGalleryFragment video = (VideoGalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.gallery_container);
		activity.findViewById(R.id.btn_tab_image).performClick();
		try {
			// The loader throws IllegalStateException once it is shut down, which is what the
			// catch expects.
			video.picassoInstance.load("video:/x.mp4");
			fail();
		} catch (IllegalStateException shutDown) {
		}
	}

	private void deleteDcim() throws IOException {
		// Reverse path order puts every entry before its parent folder, so each folder is already
		// empty when its turn to be deleted comes. The whole DCIM tree goes.
		try (Stream<Path> paths = Files.walk(scope.getParentFile().toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	@Test
	public void galleryMakesItsFoldersAndOpensWithoutStorage() throws IOException {
		deleteDcim();
		// Opening the gallery recreates Image, and opening the video tab recreates Video.
		MediaGalleryActivity activity = gallery();
		assertTrue(new File(scope, "Image").isDirectory());
		deleteDcim();
		activity.findViewById(R.id.btn_tab_video).performClick();
		assertTrue(new File(scope, "Video").isDirectory());

		// Without mounted storage, both tabs open with empty lists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MediaGalleryActivity unmounted = gallery();
		assertEquals(0, ((GridView) unmounted.findViewById(R.id.ImageGridView)).getAdapter().getCount());
		unmounted.findViewById(R.id.btn_tab_video).performClick();
		assertEquals(0, ((GridView) unmounted.findViewById(R.id.VideoGridView)).getAdapter().getCount());
	}

	/**
	 * Sends a down at fromX and an up at toX, both at y 100, with no moves between. A swipe from
	 * 500 to 200 goes to the next file, 200 to 500 goes to the previous one, and an equal x counts
	 * as a tap.
	 */
	private static void swipe(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void viewerSwipesDeletesRenamesAndTheGalleryReloads() {
		MediaGalleryActivity activity = gallery();
		GridView grid = activity.findViewById(R.id.ImageGridView);
		// Position 1 is b.jpg, opened for a result so the gallery can reload later.
		tap(grid, 1);
		ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		GpopupActivity popup = Robolectric.buildActivity(GpopupActivity.class, open.intent).setup().get();
		TextView name = popup.findViewById(R.id.txtfileview);
		View image = popup.findViewById(R.id.imgfull);
		assertEquals("Image File : b.jpg", name.getText().toString());

		swipe(image, 500, 200);
		assertEquals("Image File : c.png", name.getText().toString());
		swipe(image, 500, 200);
		// Past c.png, the last image, the viewer shows the end message instead of wrapping. A
		// right swipe from there returns to b.jpg.
		assertEquals(popup.getString(R.string.end_image), name.getText().toString());
		swipe(image, 200, 500);
		assertEquals("Image File : b.jpg", name.getText().toString());

		swipe(image, 300, 300);
		// A swipe with no movement shows the file buttons.
		assertEquals(View.VISIBLE, popup.findViewById(R.id.btnDelete).getVisibility());
		popup.findViewById(R.id.btnRename).performClick();
		RenameDialog rename = (RenameDialog) ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_file_name)).setText("d.jpg");
		rename.findViewById(R.id.btn_rename_ok).performClick();
		idle();
		assertEquals("Image File : d.jpg", name.getText().toString());
		// The rename changes both the file and the caption.
		assertTrue(new File(scope, "Image/d.jpg").exists());

		popup.findViewById(R.id.btnDelete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Deleting asks through an AlertDialog, and the positive button confirms.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(scope, "Image/d.jpg").exists());

		popup.onBackPressed();
		assertTrue(popup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		// The viewer's result is fed back to the gallery by hand. The gallery reloads to the two
		// untouched files, since b.jpg was renamed to d.jpg and then deleted.
		shadowOf(activity).receiveResult(open.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		idle();
		assertEquals(Arrays.asList("a.png", "c.png"), names(grid));
	}

	@Test
	public void viewerClosesWithRefreshWhenOneImageIsLeft() {
		// Deleting one of two images leaves a single file, and the viewer then closes with
		// isRefresh set.
		ArrayList<String> files = new ArrayList<String>(Arrays.asList(
				new File(scope, "Image/a.png").getPath(), new File(scope, "Image/b.jpg").getPath()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpopupActivity.class)
				.putExtra("imgvid", "img").putExtra("imgfile", files).putExtra("filenum", 0);
		GpopupActivity popup = Robolectric.buildActivity(GpopupActivity.class, intent).setup().get();
		popup.findViewById(R.id.btnDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(popup.isFinishing());
		assertTrue(shadowOf(popup).getResultIntent().getBooleanExtra("isRefresh", false));
	}

	@Test
	public void viewerReportsARenameSamplesLargeImagesAndStopsItsScroll() throws Exception {
		File big = new File(scope, "Image/big.png");
		// A 4000 x 3000 one-bit PNG, written with ImageIO, is the image that needs sampling.
		ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_BYTE_BINARY), "png", big);
		ArrayList<String> files = new ArrayList<String>(Arrays.asList(
				new File(scope, "Image/a.png").getPath(), big.getPath()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GpopupActivity.class)
				.putExtra("imgvid", "img").putExtra("imgfile", files).putExtra("filenum", 0);
		ActivityController<GpopupActivity> controller = Robolectric.buildActivity(GpopupActivity.class, intent).setup();
		GpopupActivity popup = controller.get();
		ImageView image = popup.findViewById(R.id.imgfull);
		// The window gets its focus once the image is laid out, as on a device.
		idle();
		popup.onWindowFocusChanged(true);

		swipe(image, 300, 300);
		popup.findViewById(R.id.btnRename).performClick();
		RenameDialog rename = (RenameDialog) ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.et_file_name)).setText("r.png");
		// Renaming a.png to r.png is what the later back reports through isRefresh.
		rename.findViewById(R.id.btn_rename_ok).performClick();
		idle();

		// The 4000 x 3000 image is decoded at a quarter of its size for the 800 x 450 screen.
		swipe(image, 500, 200);
		// LibClass.calculateInSampleSize gives 4 for 4000 x 3000 against 800 x 450. Half is 2000 x
		// 1500; divided by 2 that is 1000 x 750, still at least 800 x 450, so the sample size
		// doubles to 4. Divided by 4 it is 500 x 375, which is too small, so 4 stays and the width
		// is 4000 / 4 = 1000.
		assertEquals(1000, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		popup.onBackPressed();
		assertTrue(shadowOf(popup).getResultIntent().getBooleanExtra("isRefresh", false));

		// The slide-in scroll that the swipe started stops with the screen.
		idle();
		// The left edge is read after the queued work has run. After destroy, 700 ms of real time
		// and another idle, an unchanged edge shows the scroll stopped.
		int left = image.getLeft();
		controller.pause().stop().destroy();
		Thread.sleep(700);
		idle();
		assertEquals(left, image.getLeft());
	}

	@Test
	@Config(shadows = {RealTabHost.class, RealTabSpec.class})
	public void olderGalleryListsBothFoldersAndOpensTheViewer() throws IOException {
		// With v2.png added to the folder root, the older screen counts 4 entries in its image
		// grid and 1 in its video grid.
		file("v2.png", 5, 1000000);
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		idle();
		GridView images = activity.findViewById(R.id.ImgGridView);
		GridView videos = activity.findViewById(R.id.viwGridView);
		assertEquals(4, images.getAdapter().getCount());
		assertEquals(1, videos.getAdapter().getCount());

		// The image tab is made current and idled so its grid has children to click.
		activity.tabHost.setCurrentTab(0);
		idle();
		images.performItemClick(images.getChildAt(0), 0, 0);
		Intent open = shadowOf(activity).getNextStartedActivity();
		GpopupActivity popup = Robolectric.buildActivity(GpopupActivity.class, open).setup().get();
		assertTrue(((TextView) popup.findViewById(R.id.txtfileview)).getText().toString().startsWith("Image File : "));

		long now = SystemClock.uptimeMillis();
		// An ACTION_DOWN held for 600 ms of looper time on the tab host acts as a long press and
		// shows the check boxes.
		activity.onTouchEvent.onTouch(activity.tabHost, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, images.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
		// The first back is taken by the selection; the second finishes the screen.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(shadows = {RealTabHost.class, RealTabSpec.class})
	public void olderGalleryWithoutStorageOrImageFolder() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		GalleryActivity unmounted = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		long now = SystemClock.uptimeMillis();
		// Even with storage unmounted, the long press still makes the first back stay on the
		// screen.
		unmounted.onTouchEvent.onTouch(unmounted.tabHost, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		unmounted.onBackPressed();
		assertFalse(unmounted.isFinishing());

		// Only thumbnails beside the videos, and no Image folder yet.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (File f : new File(scope, "Image").listFiles()) {
			f.delete();
		}
		new File(scope, "Image").delete();
		for (int i = 0; i < 6; i++) {
			file("t" + i + ".png", 5, 1000000);
		}
		// The older screen recreates the missing Image folder.
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertTrue(new File(scope, "Image").isDirectory());
		assertEquals(6, ((GridView) activity.findViewById(R.id.viwGridView)).getAdapter().getCount());
	}
}
