/*
 * Robolectric tests for the screens around the main one: the settings screen built from the extras
 * MainActivity sends, the information screens it links to, the splash screen's timer, and the
 * sort, rename and confirmation dialogs plus the chat fragment. Settings choices are checked by
 * reading the default shared preferences right after each selection. The static
 * LibClass.LastConnectedScopeVersion is shared state: the system information test sets it before
 * building its screen.
 */
package kr.co.calsato.g_scope1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.serenegiant.usb.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The extras match those MainActivity puts in the settings intent; null and -1 stand for no
	 * attached scope.
	 */
	private static SettingActivity settings(ArrayList<Size> sizes, int vendorId, int productId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra("supportedSizeList", sizes).putExtra("vendorId", vendorId).putExtra("productId", productId);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void settingsStoreEachChoiceAtOnce() {
		SettingActivity activity = settings(new ArrayList<Size>(Arrays.asList(new Size(640, 480), new Size(1280, 720))), 0x2b3e, 0x0101);
		// Vendor 0x2b3e with product 0x0101 is expected to be named G1.
		assertEquals("G-Scope G1", ((TextView) activity.findViewById(R.id.tv_select_camera)).getText().toString());
		Spinner resolution = activity.findViewById(R.id.sp_select_resolution);
		// Of the two sizes passed, the second, 1280 x 720, is expected to be selected at start.
		assertEquals(1, resolution.getSelectedItemPosition());

		resolution.setSelection(0);
		((Spinner) activity.findViewById(R.id.sp_select_disp_size)).setSelection(1);
		((Spinner) activity.findViewById(R.id.sp_select_beep_onoff)).setSelection(1);
		// Idling lets the spinners' selection callbacks run before the preferences are read; each
		// choice is stored without any save button.
		idle();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals(640, preferences.getInt("previewWidth", 0));
		assertEquals(480, preferences.getInt("previewHeight", 0));
		assertEquals(1, preferences.getInt("dispSize", 0));
		assertEquals(1, preferences.getInt("beepSound", 0));
	}

	@Test
	public void settingsWithoutScopeStoreNoResolution() {
		SettingActivity activity = settings(null, -1, -1);
		Spinner resolution = activity.findViewById(R.id.sp_select_resolution);
		assertEquals("No device Connected", resolution.getSelectedItem());
		assertEquals(activity.getString(R.string.no_camera), ((TextView) activity.findViewById(R.id.tv_select_camera)).getText().toString());
		// With no scope there is no size to choose, so the resolution key is never written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("previewWidth"));
	}

	@Test
	public void settingsLinksOpenTheInformationScreens() {
		SettingActivity activity = settings(null, -1, -1);
		int[] links = {R.id.tv_setting_title_info, R.id.tv_setting_title_privacy, R.id.tv_setting_title_about};
		Class<?>[] screens = {SystemInfoActivity.class, PrivacyInfoActivity.class, AboutActivity.class};
		for (int i = 0; i < links.length; i++) {
			activity.findViewById(links[i]).performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Each linked screen is also built from the intent it was sent, to show it starts and
			// shows content.
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
			assertTrue(screen.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
		}
		PrivacyInfoActivity privacy = Robolectric.buildActivity(PrivacyInfoActivity.class).setup().get();
		// The privacy screen's content is expected to be a single TextView holding the privacy
		// text.
		TextView text = (TextView) ((android.view.ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(privacy.getString(R.string.privacy_text), text.getText().toString());
	}

	@Test
	public void systemInfoShowsVersionsAndScopeFirmware() {
		// Set before the screen is built, since the firmware line is read when the text is
		// composed.
		LibClass.LastConnectedScopeVersion = "2.05";
		SystemInfoActivity activity = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
		String text = ((TextView) activity.findViewById(R.id.tv_system_info)).getText().toString();
		// The version line ends in a newline and the firmware line comes last without one.
		assertTrue(text.contains("APK Version : 1.1.0.1969\n"));
		assertTrue(text.endsWith("F/W Version : 2.05"));
	}

	@Test
	public void splashClosesAfterOneAndAHalfSeconds() {
		TempActivity activity = Robolectric.buildActivity(TempActivity.class).setup().get();
		// Looper time is simulated: still open after 1.4 s, finished by 1.6 s, so the close is
		// scheduled between them.
		shadowOf(Looper.getMainLooper()).idleFor(1400, TimeUnit.MILLISECONDS);
		assertFalse(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sortDialogKeepsTheChosenOrder() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SortOptionDialog dialog = new SortOptionDialog(activity);
		// Indices follow the file comparators: 0 name, 1 date, 2 size; with descending set, the
		// date-descending button is the one marked selected.
		dialog.setSortIndex(1);
		dialog.setDescending(true);
		dialog.show();
		assertTrue(dialog.findViewById(R.id.btn_sort_date_descending).isSelected());
		assertFalse(dialog.findViewById(R.id.btn_sort_name_ascending).isSelected());

		// A sort button both sets the order and dismisses the dialog.
		dialog.findViewById(R.id.btn_sort_size_ascending).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, dialog.getmSortIndex());
		assertFalse(dialog.isDescending());
	}

	@Test
	public void renameDialogOkKeepsTheEditAndCancelRestoresTheName() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RenameDialog dialog = new RenameDialog(activity);
		dialog.setFileName("a.png");
		dialog.show();
		EditText edit = dialog.findViewById(R.id.et_file_name);
		assertEquals("a.png", edit.getText().toString());
		edit.setText("b.png");
		dialog.findViewById(R.id.btn_rename_ok).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("b.png", dialog.getFileName());

		dialog.setFileName("c.png");
		dialog.show();
		// The same EditText is reused when the dialog is shown again.
		edit.setText("d.png");
		dialog.findViewById(R.id.btn_rename_cancel).performClick();
		// Cancel discards the edit and keeps the name set before showing.
		assertEquals("c.png", dialog.getFileName());
	}

	@Test
	public void customDialogShowsItsTextAndButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final boolean[] confirmed = {false};
		CustomDialog dialog = new CustomDialog(activity, "Delete?", new View.OnClickListener() {
			public void onClick(View v) {
				confirmed[0] = true;
			}
		}, null, true);
		dialog.show();
		assertEquals("Delete?", ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString());
		assertEquals("Cancel", ((Button) dialog.findViewById(R.id.btn_right)).getText().toString());
		// The left button runs the listener passed in.
		dialog.findViewById(R.id.btn_left).performClick();
		assertTrue(confirmed[0]);

		CustomDialog single = new CustomDialog(activity, null);
		single.show();
		// Built with no second listener, the dialog hides the right button.
		assertEquals(View.GONE, single.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void chatFragmentShowsInAHost() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ChatFragment fragment = new ChatFragment();
		// commitNow adds the fragment at once, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertEquals(host.getString(R.string.chat), ((TextView) fragment.getView()).getText().toString());
	}
}
