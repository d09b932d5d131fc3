/*
 * Landscape gallery with two tabs, each holding a grid: one for still images in DCIM/G-Scope/Image
 * and one for video thumbnails from DCIM/G-Scope. onCreate builds the tabs and, when storage is
 * mounted, calls Adapter_GridView. That method fills the path arrays the two adapters read and
 * attaches the adapters and click listeners. A touch held for 500 ms on the tab host sets
 * isSelection and rebuilds the image grid so its checkboxes show. Back clears selection mode
 * before it closes the screen. Tapping a cell opens GpopupActivity with the chosen file.
 */
package kr.co.calsato.g_scope1;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

public class GalleryActivity extends Activity {

  private static final String TAG = LibClass.getTag();

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  public TabHost tabHost;
  private GridView grdImg;
  private ImageView imgBackView;
  private GridView grdVid;
  private ImageAdapter imgAdapter;
  private Context mContext;
  private DisplayMetrics mMetrics;
  private String targetDirImage;
  private String targetDirVideo;
  /**
   * Each path array has one slot per folder entry and is pre-filled with empty strings. Only the
   * leading slots hold real paths.
   */
  private String[] strUriImage;
  private String[] strUriVideo;
  private String[] strUriVideoThumb;
  /**
   * Count of thumbnail paths packed at the front of strUriVideoThumb. It is the video grid's item
   * count.
   */
  private int numVideoThumb = 0;
  private int numVideo = 0;
  /**
   * Holds smallestScreenWidthDp. Above 600 the grid cells are made shorter.
   */
  private int deviceWidth = 0;
  private boolean bBackButton;
  private Timer timer;
  private VideoAdapter vidAdapter;
  BitmapFactory.Options options = null;

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery);
    mContext = this;
    targetDirImage = Environment.getExternalStorageDirectory().toString()
        + "/DCIM/G-Scope/Image";
    targetDirVideo = Environment.getExternalStorageDirectory().toString()
        + "/DCIM/G-Scope";
    ImageView imgView = new ImageView(this);
    imgView.setImageResource(R.drawable.tab_1);
    ImageView imgView1 = new ImageView(this);
    imgView1.setImageResource(R.drawable.tab_2);
    tabHost = findViewById(R.id.tabHost1);
    tabHost.setup();

    TabHost.TabSpec spec = tabHost.newTabSpec("Tab Spec 1");
    spec.setContent(R.id.content1);
    spec.setIndicator(imgView);
    tabHost.addTab(spec);

    TabHost.TabSpec spec2 = tabHost.newTabSpec("Tab Spec 2");
    spec2.setContent(R.id.content2);
    spec2.setIndicator(imgView1);
    tabHost.addTab(spec2);

    options = new BitmapFactory.Options();
    options.inSampleSize = 10;

    int heightPixels = this.getApplicationContext().getResources()
        .getDisplayMetrics().heightPixels;
    // Each tab is one seventh of the screen height, so a 1080-pixel-high display gives 154-pixel
    // tabs.
    int height = heightPixels / 7;
    tabHost.getTabWidget().getChildAt(0).getLayoutParams().height = height;
    tabHost.getTabWidget().getChildAt(1).getLayoutParams().height = height;

    tabHost.getTabWidget().getChildAt(0)
        .setBackgroundColor(Color.parseColor("#255187"));
    tabHost.getTabWidget().getChildAt(1)
        .setBackgroundColor(Color.parseColor("#4f81bd"));

    // Whichever tab is selected gets the darker #255187 background and the other tab gets #4f81bd.
    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
      @Override
      public void onTabChanged(String tabId) {
        Log.d(TAG, tabId);

        if (tabId.equals("Tab Spec 1")) {
          tabHost.getTabWidget().getChildAt(0)
              .setBackgroundColor(Color.parseColor("#255187"));
          tabHost.getTabWidget().getChildAt(1)
              .setBackgroundColor(Color.parseColor("#4f81bd"));
        } else if (tabId.equals("Tab Spec 2")) {
          tabHost.getTabWidget().getChildAt(1)
              .setBackgroundColor(Color.parseColor("#255187"));
          tabHost.getTabWidget().getChildAt(0)
              .setBackgroundColor(Color.parseColor("#4f81bd"));
        }
      }
    });
    tabHost.setCurrentTab(0);
    // This listener is replaced by the next setOnTouchListener call, which installs onTouchEvent
    // with the same behaviour.
    tabHost.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            Log.d(TAG, "Touch down");
            _longKeyHandler.postDelayed(_longPressed, LONG_PRESS_TIME);
            break;
          case MotionEvent.ACTION_UP:
            Log.d(TAG, "Touch up");
            _longKeyHandler.removeCallbacks(_longPressed);
            break;
        }
        return true;
      }
    });
    tabHost.setOnTouchListener(onTouchEvent);

    // Orientation is fixed to landscape, which the tab heights and grid cell sizes are set for.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    deviceWidth = getResources().getConfiguration().smallestScreenWidthDp;

    // Grids are built only when external storage is mounted. A missing Image folder is created
    // first.
    if (Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED)) {
      imgBackView = findViewById(R.id.imgBackView);
      File path1 = new File(targetDirVideo);
      File path2 = new File(targetDirImage);
      boolean pathValue1 = new File(targetDirVideo).isDirectory();
      boolean pathValue2 = new File(targetDirImage).isDirectory();
      // The video folder is created before the Image folder inside it, because mkdir does not
      // create parents. If the Image folder exists but the video folder does not, no branch runs
      // and the grids are never built.
      if (!(pathValue2 || pathValue1)) {
        path1.mkdir();
        path2.mkdir();
        Adapter_GridView();
      } else if (!pathValue2 && pathValue1) {
        path2.mkdir();
        Adapter_GridView();
      } else if (pathValue2 && pathValue1) {
        Adapter_GridView();
      }
    }

  }

  /**
   * Delay in milliseconds that a touch must be held before selection mode starts.
   */
  public static int LONG_PRESS_TIME = 500;

  /**
   * ACTION_DOWN schedules _longPressed after LONG_PRESS_TIME and ACTION_UP cancels it, so only a
   * touch held at least 500 ms reaches selection mode. Returning true keeps the event from
   * reaching other handlers.
   */
  public View.OnTouchListener onTouchEvent = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          Log.d(TAG, "Touch down");
          _longKeyHandler.postDelayed(_longPressed, LONG_PRESS_TIME);
          break;
        case MotionEvent.ACTION_UP:
          Log.d(TAG, "Touch up");
          _longKeyHandler.removeCallbacks(_longPressed);
          break;
      }
      return true;
    }
  };

  /**
   * The Handler is created on the UI thread during construction, so _longPressed runs on the UI
   * thread and may touch views.
   */
  final Handler _longKeyHandler = new Handler();
  /**
   * Switches to selection mode and rebuilds the image grid so newly inflated rows show their
   * checkboxes.
   */
  Runnable _longPressed = new Runnable() {
    public void run() {
      Log.i("info", "LongPress");
      isSelection = true;
      reloadGridView();
    }
  };

  private boolean isSelection = false;

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * A back press in selection mode only leaves selection mode and refreshes the grid. A second
   * back press closes the screen.
   */
  @Override
  public void onBackPressed() {
    if (!isSelection)
      finish();
    else {
      isSelection = false;
      reloadGridView();
    }
  }

  /**
   * Collects image and video paths, then attaches both adapters. It must run before either grid
   * can show anything, and it is called only from onCreate, so numVideoThumb starts from zero.
   */
  public void Adapter_GridView() {
    File folder = new File(targetDirImage);
    File[] listFile = folder.listFiles();
    strUriImage = new String[listFile.length];
    for (int i = 0; i < strUriImage.length; i++) {
      strUriImage[i] = "";
    }
    if (folder.listFiles().length > 0) {
      File[] files = folder.listFiles();
      int ii = 0;
      // Every entry in the Image folder, subfolders included, becomes an image path, in listFiles
      // order.
      for (File file : files) {
        String fileName = file.getName();
        strUriImage[ii] = targetDirImage + "/" + fileName;
        ii++;
      }
    }

    File targetDirVideo = new File(this.targetDirVideo);
    File[] fileVideo = targetDirVideo.listFiles();
    LibClass.sortFileList(fileVideo, 1);
    // One slot per entry, as the folder may hold only thumbnails or only videos.
    strUriVideoThumb = new String[fileVideo.length];
    strUriVideo = new String[fileVideo.length];
    for (int i = 0; i < strUriVideoThumb.length; i++) {
      strUriVideoThumb[i] = "";
      strUriVideo[i] = "";
    }
    // A listing of one entry or fewer, such as just the Image subfolder, adds no thumbnails or
    // videos, and the video grid stays empty.
    if (fileVideo.length > 1) {
      int j = 0;
      for (File file : fileVideo) {
        String fileName = file.getName();
        if (!fileName.equals("Image")) {
          // The last three characters are lower-cased, so "clip.JPG" counts as a thumbnail. The
          // mp4 check below does not lower-case, so "clip.MP4" is skipped.
          String strExt2 = fileName.substring(fileName.length() - 3,
              fileName.length()).toLowerCase();
          if (strExt2.equals("png") || strExt2.equals("jpg")) {
            Log.d(TAG, fileName);
            // Thumbnails and videos are packed from index 0 by separate counters. The video grid
            // shows thumbnail i but opens strUriVideo[i], the i-th mp4 in the sorted listing, so
            // the two line up only when thumbnails and videos appear in matching order.
            strUriVideoThumb[numVideoThumb] = targetDirVideo + "/" + fileName;
            numVideoThumb++;
          } else {
            String strExt = fileName.substring(fileName.length() - 3,
                fileName.length());
            if (strExt.equals("mp4")) {
              strUriVideo[j] = targetDirVideo + "/" + fileName;
              j++;
            }
          }
        }
      }
    }

    // Hides the background image once the grids have content.
    imgBackView.setVisibility(View.GONE);
    imgAdapter = new ImageAdapter(this);
    grdImg = findViewById(R.id.ImgGridView);
    grdImg.setAdapter(imgAdapter);
    grdImg.setOnItemClickListener(OnImageGridItemClickListener);

    vidAdapter = new VideoAdapter(this);
    grdVid = findViewById(R.id.viwGridView);
    grdVid.setAdapter(vidAdapter);
    grdVid.setOnItemClickListener(OnVideoGridItemClickListener);

    mMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

  }

  /**
   * Setting the adapter again makes rows be inflated afresh, since checkbox visibility is set only
   * when a row is first created. Only the image grid is reloaded, once it has been built.
   */
  private void reloadGridView() {
    if (imgAdapter == null) return;

    imgAdapter.notifyDataSetChanged();
    grdImg.invalidateViews();
    grdImg.setAdapter(imgAdapter);

  }

  /**
   * Sends the whole image path list and the tapped index, so the popup can start at the tapped
   * image.
   */
  private AdapterView.OnItemClickListener OnImageGridItemClickListener = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      Intent intent = new Intent(getApplicationContext(), GpopupActivity.class);
      intent.putExtra("imgvid", "img");
      intent.putExtra("imgfile", new ArrayList<String>(Arrays.asList(strUriImage)));
      intent.putExtra("filenum", position);

      startActivity(intent);
    }
  };
  private AdapterView.OnItemClickListener OnVideoGridItemClickListener = new AdapterView.OnItemClickListener() {
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
      // A slot with no matching mp4 still holds the pre-filled empty string, so a tap on it shows
      // a toast instead of opening the popup.
      if (!strUriVideo[position].equals(null)
          && !strUriVideo[position].equals("")) {
        Intent intent = new Intent(getApplicationContext(),
            GpopupActivity.class);
        intent.putExtra("imgvid", "vid");
        intent.putExtra("vidfile", strUriVideo[position]);

        startActivity(intent);
      } else {
        Toast.makeText(getApplicationContext(), R.string.no_video_file,
            Toast.LENGTH_SHORT).show();
      }

    }
  };

  /**
   * Caches a row's views through setTag so recycled rows skip findViewById.
   */
  static class ViewHolder {
    ImageView imageView;
    TextView textView;
    CheckBox checkBox;
  }

  public class VideoAdapter extends BaseAdapter {

    private Context mContext;

    public VideoAdapter(Context c) {
      mContext = c;
    }

    @Override
    public int getCount() {
      // Uses numVideoThumb, not the array length, so the empty slots left for non-thumbnail
      // entries are never shown.
      return numVideoThumb;
    }

    @Override
    public Object getItem(int position) {
      return strUriVideoThumb[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder;

      // Checkbox visibility and cell size are set only when a row is first inflated. Recycled rows
      // keep their old visibility, which is why reloadGridView resets the adapter.
      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.viewlayout, null);

        holder = new ViewHolder();
        holder.textView = convertView.findViewById(R.id.text);
        holder.imageView = convertView.findViewById(R.id.image);
        holder.checkBox = convertView.findViewById(R.id.checkbox);
        if (isSelection)
          holder.checkBox.setVisibility(View.VISIBLE);
        else
          holder.checkBox.setVisibility(View.GONE);

        // Cells are 300 pixels wide, and 150 pixels high when the smallest width is above 600 dp,
        // otherwise 300 pixels high.
        holder.imageView.getLayoutParams().width = 300;
        if (deviceWidth > 600)
          holder.imageView.getLayoutParams().height = 150;
        else
          holder.imageView.getLayoutParams().height = 300;
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      // RGB_565 uses 2 bytes per pixel instead of 4. fit() with centerCrop() scales the file to
      // the cell bounds so the full-size image is not decoded.
      Picasso.with(mContext).load("file://" + strUriVideoThumb[position])
          .config(Bitmap.Config.RGB_565).fit().centerCrop().into(holder.imageView);

      // The label is the path passed through LibClass.getFileNameWithoutExtension.
      holder.textView
          .setText(LibClass.getFileNameWithoutExtension(strUriVideoThumb[position]));

      return convertView;
    }

  }

  public class ImageAdapter extends BaseAdapter {

    private Context mContext;

    public ImageAdapter(Context c) {
      mContext = c;
    }

    public int getCount() {
      // Counts every slot, one per entry in the Image folder, since all of them hold a path.
      return strUriImage.length;
    }

    public Object getItem(int position) {
      return strUriImage[position];
    }

    public long getItemId(int position) {
      return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder holder;

      if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.viewlayout, null);

        holder = new ViewHolder();
        holder.textView = convertView.findViewById(R.id.text);
        holder.imageView = convertView.findViewById(R.id.image);

        holder.imageView.getLayoutParams().width = 300;

        if (deviceWidth > 600)
          holder.imageView.getLayoutParams().height = 150;
        else
          holder.imageView.getLayoutParams().height = 300;

        holder.checkBox = convertView.findViewById(R.id.checkbox);
        if (isSelection)
          holder.checkBox.setVisibility(View.VISIBLE);
        else
          holder.checkBox.setVisibility(View.GONE);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      Picasso.with(GalleryActivity.this).load("file://" + strUriImage[position])
          .config(Bitmap.Config.RGB_565).fit().centerCrop().into(holder.imageView);

      holder.textView
          .setText(LibClass.getFileNameWithoutExtension(strUriImage[position]));

      return convertView;
    }
  }

}
