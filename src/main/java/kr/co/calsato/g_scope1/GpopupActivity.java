/*
 * Shows a full-screen landscape viewer for either a list of image paths or one video, chosen by
 * the "imgvid" extra. In image mode, a horizontal swipe of more than 150 px moves through the
 * list. Each new image is decoded to fit the screen and slid in from the side by a Timer whose
 * ticks are posted to the main-thread Handler. A shorter tap toggles the delete and rename
 * buttons. Delete and rename edit the shared list and index in place and set isRefresh, which
 * onFinish returns to the caller.
 */
package kr.co.calsato.g_scope1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GpopupActivity extends Activity {
	
	private static final String TAG = LibClass.getTag();
	private ImageView ImgFull;
	private VideoView VidFull;
	private TextView txtFileView;
	private String strImgVid, vidFileName;
	private Handler handler;
	private BitmapFactory.Options options;
	private float touchDownX;
	private float touchUpX;
	private float halfWidth, leftX;
	/**
	 * movingLeft tells each MyTimer tick which way to slide. isActionBarShow starts false, so the
	 * first tap shows the buttons.
	 */
	private boolean movingLeft = false, scrolling = false, isActionBarShow = false;
	private Timer timer;
	/**
	 * IPosition indexes imgFileName for the image on screen. offsetLeft is the image's current
	 * left edge in pixels while a slide runs.
	 */
	private int IPosition, offsetLeft;
	private ArrayList<String> imgFileName;
	static final int MIN_DISTANCE = 150; // 터치 거리 최소길이
	
	
	private ImageButton mBtnDelete = null;
	private ImageButton mBtnRename = null;
	/**
	 * Only asks for confirmation; the file is removed only if the dialog's Delete button is
	 * pressed.
	 */
	private final OnClickListener onDeleteClickListener = new OnClickListener() {
		@Override
		public void onClick(final View view) {
			String filePath;
			
			filePath = imgFileName.get(IPosition);
			showAlertFileDelete(LibClass.getFileName(filePath));
		}
	};

	private final OnClickListener onRenameClickListener = new OnClickListener() {
		@Override
		public void onClick(final View view) {
			OnRenameFile();
		}
	};
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpopup);
		
		ImgFull = findViewById(R.id.imgfull);
		VidFull = findViewById(R.id.vidful);
		txtFileView = findViewById(R.id.txtfileview);
		
		mBtnDelete = findViewById(R.id.btnDelete);
		mBtnDelete.setOnClickListener(onDeleteClickListener);
		
		mBtnRename = findViewById(R.id.btnRename);
		mBtnRename.setOnClickListener(onRenameClickListener);
		
		
		// Must be present, since equals is called on it directly.
		strImgVid = getIntent().getStringExtra("imgvid");
		
		// Built on the main thread here, so runnables posted from the Timer thread run where views
		// may be changed.
		handler = new Handler();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
		options = new BitmapFactory.Options();

		if (strImgVid.equals("img")) {
			ImgFull.setVisibility(View.VISIBLE);
			txtFileView.setVisibility(View.VISIBLE);
			VidFull.setVisibility(View.GONE);
			
			// IPosition must be a valid index into this list, because it is read at once; the
			// default of -1 would not be.
			imgFileName = (ArrayList<String>)getIntent().getSerializableExtra("imgfile");
			IPosition = getIntent().getIntExtra("filenum", -1);

			ImgFull.setScaleType(ScaleType.FIT_CENTER);

			// Shows only the last "/"-separated segment, so "/a/b/c.jpg" shows as "c.jpg".
			String names[] = imgFileName.get(IPosition).split("/");
			txtFileView.setText("Image File : " + names[names.length-1]);
			
			Bitmap bitmap = decodeImage(imgFileName.get(IPosition));
			
			ImgFull.setImageBitmap(bitmap);
			
		} else {
			ImgFull.setVisibility(View.GONE);
			txtFileView.setVisibility(View.GONE);
			VidFull.setVisibility(View.VISIBLE);

			// Video mode plays the one path from "vidfile" with standard playback controls;
			// swiping and the file list are not used.
			MediaController mc = new MediaController(this);
			vidFileName = getIntent().getStringExtra("vidfile");
			VidFull.setMediaController(mc);
			VidFull.setVideoPath(vidFileName);
			VidFull.requestFocus();
			VidFull.start();
		}
		
		ImgFull.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();
					Log.d(TAG, "Touch down");
					break;
					
				case MotionEvent.ACTION_UP:
					Log.d(TAG, "Touch up");
					touchUpX = event.getX();
					// Only horizontal travel counts. Down at 400 and up at 200 gives 200 > 150, a
					// leftward swipe to the next image. Up at 480 gives 80, which counts as a tap.
					if (Math.abs( touchUpX - touchDownX ) > MIN_DISTANCE) {
						if (touchUpX > touchDownX) { // 왼쪽 -> 오른쪽
							OnSwipeRight();
						} else { // 오른쪽 -> 왼쪽
							OnSwipeLeft();
						}
					} else {
						OnTouchEvent();
					}
					break;
				}
				// Returning true for ACTION_DOWN is what keeps the later ACTION_UP coming to this
				// listener.
				return true;
			}

		});
	}
	
	/**
	 * Reads the image's bounds first, so the sample size fits this image to the screen.
	 */
	private Bitmap decodeImage(String path) {
		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = LibClass.calculateInSampleSize(options, dm.widthPixels, dm.heightPixels);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
	
	public void showAlertFileDelete(String fileName) {
		// The dialog can't be dismissed by back or an outside tap, only by its two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

		TextView title = new TextView(this);
		title.setText("FILE DELETE");
		title.setPadding(20, 20, 20, 20);
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		title.setBackgroundColor(Color.parseColor("#00AFFF"));
		title.setTextColor(Color.WHITE);
		
		builder.setMessage("Delete " + fileName + "?").setCancelable(
				false).setPositiveButton("Delete",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						OnDeleteFile();
						dialog.dismiss();
					}
				}).setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Runs on the main thread through MyTimer, whose one repeating task makes the steps; a new
	 * scroll cancels the timer of the one before. Each step moves ImgFull's left edge 100 px toward
	 * 0. When left is true the offset starts positive and shrinks; otherwise it starts negative
	 * and grows. Once it reaches or crosses 0 it snaps to 0, the timer is cancelled and dropped,
	 * and scrolling is cleared. Example: halfWidth 960 gives a start of 1920, then 1820, 1720 …
	 * 20, -80, which is snapped to 0.
	 */
	private void scrollStep(boolean left) {
		
		if (left) {
			if (offsetLeft<= 0) {
				timer.cancel();
				offsetLeft = 0;
				ImgFull.setLeft(offsetLeft);
				timer = null;
				scrolling = false;
			} else {
				offsetLeft -= 100;
				ImgFull.setLeft(offsetLeft);
			}
		} else {
			if (offsetLeft >= 0) {
				timer.cancel();
				offsetLeft = 0;
				ImgFull.setLeft(offsetLeft);
				timer = null;
				scrolling = false;
			} else {
				offsetLeft += 100;
				ImgFull.setLeft(offsetLeft);
			}
		}
	}
	
	public void onWindowFocusChanged(boolean focus) {
		// Read here because the view has been laid out by the time the window gains focus. It is
		// recomputed on each focus change, and a slide started earlier would begin at offset 0.
		halfWidth = (ImgFull.getRight() / 2);
	}

	public void OnTouchEvent() {
		// Each tap flips the state, so the delete and rename buttons alternate between shown and
		// gone.
		isActionBarShow = !isActionBarShow;
		
		if (isActionBarShow) {
			mBtnDelete.setVisibility(View.VISIBLE);
			mBtnRename.setVisibility(View.VISIBLE);
		} else {
			mBtnDelete.setVisibility(View.GONE);
			mBtnRename.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Moves forward one entry. At the last index it changes nothing and only shows the end message
	 * in the file label.
	 */
	private void OnSwipeLeft() {
		if (IPosition < imgFileName.size() - 1) {
			IPosition = IPosition + 1;
			String[] names = imgFileName.get(IPosition).split("/");
			txtFileView.setText("Image File : " + names[names.length-1]);
			
			Bitmap bitmap = decodeImage(imgFileName.get(IPosition));
			
			ImgFull.setImageBitmap(bitmap);
			
			movingLeft = true;
			scrolling = true;
			// The new image starts one full view width to the right, and the timer fires at once,
			// then every 500 ms, to bring it to 0.
			offsetLeft = (int) (halfWidth*2);
			ImgFull.setLeft(offsetLeft);
			if (timer != null) timer.cancel();
			timer = new Timer();
			timer.schedule(new MyTimer(), 0, 500);
			
		} else {
			txtFileView.setText(R.string.end_image);
		}
	}

	/**
	 * Mirror of OnSwipeLeft: steps back one entry and slides in from the left, with the
	 * first-image message at index 0.
	 */
	private void OnSwipeRight() {
		if (IPosition > 0) {
			IPosition = IPosition - 1;
			String[] names = imgFileName.get(IPosition).split("/");
			txtFileView.setText("Image File : " + names[names.length-1]);
			
			Bitmap bitmap = decodeImage(imgFileName.get(IPosition));
			
			ImgFull.setImageBitmap(bitmap);
			
			movingLeft = false;
			scrolling = true;
			offsetLeft = -((int) (halfWidth*2));
			ImgFull.setLeft(offsetLeft);
			if (timer != null) timer.cancel();
			timer = new Timer();
			timer.schedule(new MyTimer(), 0, 500);
		} else {
			txtFileView.setText(R.string.first_image);
		}
	}
	
	private void OnDeleteFile() {
		String filePath = imgFileName.get(IPosition);
		
		// If the delete fails, the list, index and isRefresh are left unchanged.
		if (!LibClass.deleteFile(filePath)) {
			return;
		}
		// Set only after a successful delete or rename. onFinish returns it so the caller knows
		// whether its list changed.
		isRefresh = true;
		Log.d(TAG, "Delete file: " + filePath);
		
		// After removal, IPosition points at the entry that followed the deleted one. Example: in
		// a list of 5, deleting index 4 leaves size 4, and 4 >= 4 steps back to 3.
		imgFileName.remove(IPosition);
		
		// 삭제한 파일이 첫번째 파일 일때
		if (IPosition <= 0) {
			// 남은 파일이 하나 이하인 경우 화면 종료
			if (imgFileName.size() <= 1) {
				onFinish();
				return;
			}
			
		// 삭제한 파일이 목록 끝쪽 파일 일때
		} else if (IPosition >= imgFileName.size()) {
			IPosition = IPosition - 1;
		}
		
		// Reached with at least one entry left, and IPosition now a valid index after the step
		// back above.
		String[] names = imgFileName.get(IPosition).split("/");
		txtFileView.setText("Image File : " + names[names.length-1]);
		
		Bitmap bitmap = decodeImage(imgFileName.get(IPosition));
		
		ImgFull.setImageBitmap(bitmap);
		
		// The replacement image slides in from the left, as in a right swipe.
		movingLeft = false;
		scrolling = true;
		offsetLeft = -((int) (halfWidth*2));
		ImgFull.setLeft(offsetLeft);
		if (timer != null) timer.cancel();
		timer = new Timer();
		timer.schedule(new MyTimer(), 0, 500);		
	}
	
	private RenameDialog renameDialog;
	/**
	 * The dialog opens with the current file name. The new path is built when the dialog closes,
	 * in the same directory, from whatever name the dialog then returns.
	 */
	private void OnRenameFile() {
		String path = imgFileName.get(IPosition);
		
		renameDialog = new RenameDialog(this);
		renameDialog.setFileName(LibClass.getFileName(path));
		renameDialog.show();
		
		renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// IPosition is read again at dismiss time rather than captured when the dialog
				// opened.
				String srcPath = imgFileName.get(IPosition);
				String dstName = renameDialog.getFileName();
				String dstPath = LibClass.getDirectoryName(srcPath) + "/" + dstName;
				
				if (!LibClass.moveFile(srcPath, dstPath)) {
					return;
				}
				
				// Replacing the entry in place keeps the list order and the current index.
				imgFileName.set(IPosition, dstPath);
				isRefresh = true;
				txtFileView.setText("Image File : " + LibClass.getFileName(dstPath));
				Log.d(TAG, "File move: " + srcPath + " -> " + dstPath);
			}
		});
	}

	class MyTimer extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the Timer's own thread, so the view change is posted to the
			// Handler that onCreate created on the main thread. A step posted before the scroll
			// ended and dropped its timer is skipped.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// When the timer is null the tick does nothing, so a leftover posted runnable
					// can't move the image.
					if (timer != null) scrollStep(movingLeft);
				}
			});
		}
	}
	
	private boolean isRefresh = false;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the activity is gone; any already posted runnable sees the null
		// timer and does nothing.
		if (timer != null) timer.cancel();
		timer = null;
	}
	
	@Override
	public void onBackPressed() {
		// Leaving by back goes through onFinish, so the caller always gets the result extra.
		onFinish();
	}
	
	private void onFinish() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("isRefresh", isRefresh);
		// The result is always RESULT_OK; only the "isRefresh" extra tells whether any file was
		// deleted or renamed.
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
}
