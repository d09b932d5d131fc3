/*
 * Hosts one gallery tab at a time in gallery_container and routes the action bar's sort, rename
 * and delete to it through OnBackPressedListener. Every tab fragment must implement that
 * interface, because showTab casts to it. Tabs switch the rename and delete items on and off
 * through enableRenameMenu and enableDeleteMenu. Each of those calls invalidates the menu, so
 * onPrepareOptionsMenu reapplies the flags. The sort choice is held here, so it outlasts tab
 * switches and tabs can read it back.
 */
package kr.co.calsato.g_scope1;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

/**
 * The gallery: an image tab and a video tab switching one container, and an action bar menu to
 * sort, rename and delete the files of the current tab.
 */
public class MediaGalleryActivity extends AppCompatActivity {

	/**
	 * What the gallery asks of its tabs. Back goes to the tab first; false lets the gallery close.
	 */
	public interface OnBackPressedListener {
		boolean onBackPressed();

		void OnSortFiles(int sortIndex, boolean isDescending);

		void OnRenameFile(String fileName);

		void OnDeleteFiles();

		ArrayList<String> getSelectedFiles();
	}

	private int mSortIndex = 0;
	private boolean mIsDescending = false;
	private boolean mRenameEnabled = false;
	private boolean mDeleteEnabled = false;
	private OnBackPressedListener mCurrentTab;
	private CustomDialog mDeleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_gallery);

		findViewById(R.id.btn_tab_image).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(new ImageGalleryFragment());
			}
		});
		findViewById(R.id.btn_tab_video).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTab(new VideoGalleryFragment());
			}
		});
		showTab(new ImageGalleryFragment());
	}

	/**
	 * Every click builds a new fragment, and both menu items start disabled because the new tab
	 * has nothing selected. commitNow attaches the fragment before returning, so its views exist
	 * right after the click.
	 */
	private void showTab(Fragment tab) {
		mCurrentTab = (OnBackPressedListener) tab;
		enableRenameMenu(false);
		enableDeleteMenu(false);
		getSupportFragmentManager().beginTransaction().replace(R.id.gallery_container, tab).commitNow();
	}

	public int getSortIndex() {
		return mSortIndex;
	}

	public boolean isDescending() {
		return mIsDescending;
	}

	public void enableRenameMenu(boolean enable) {
		mRenameEnabled = enable;
		invalidateOptionsMenu();
	}

	public void enableDeleteMenu(boolean enable) {
		mDeleteEnabled = enable;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_media_gallery, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.action_rename).setEnabled(mRenameEnabled);
		menu.findItem(R.id.action_delete).setEnabled(mDeleteEnabled);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_sort:
				final SortOptionDialog sortDialog = new SortOptionDialog(this);
				sortDialog.setSortIndex(mSortIndex);
				sortDialog.setDescending(mIsDescending);
				sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// Any dismissal reads the dialog back and re-sorts the current tab, even
						// when nothing changed.
						mSortIndex = sortDialog.getmSortIndex();
						mIsDescending = sortDialog.isDescending();
						mCurrentTab.OnSortFiles(mSortIndex, mIsDescending);
					}
				});
				sortDialog.show();
				return true;
			case R.id.action_rename:
				final RenameDialog renameDialog = new RenameDialog(this);
				// Reads the first selected path, so the tab must enable rename only while it has a
				// selection. On Cancel the dialog restores this name, so the tab receives the old
				// one.
				renameDialog.setFileName(LibClass.getFileName(mCurrentTab.getSelectedFiles().get(0)));
				renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mCurrentTab.OnRenameFile(renameDialog.getFileName());
					}
				});
				renameDialog.show();
				return true;
			case R.id.action_delete:
				// Kept in a field because the button listeners dismiss the dialog they are passed
				// to, and a local variable could not be referenced inside its own initializer. The
				// first listener confirms and deletes; the second only closes.
				mDeleteDialog = new CustomDialog(this, getString(R.string.delete_files),
						new View.OnClickListener() {
							public void onClick(View v) {
								mDeleteDialog.dismiss();
								mCurrentTab.OnDeleteFiles();
							}
						},
						new View.OnClickListener() {
							public void onClick(View v) {
								mDeleteDialog.dismiss();
							}
						}, true);
				mDeleteDialog.show();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The tab handles back first, for instance to end a selection. Only a false return closes
		// the gallery.
		if (!mCurrentTab.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
