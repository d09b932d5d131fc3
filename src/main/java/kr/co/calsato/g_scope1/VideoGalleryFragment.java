/*
 * Shows the .mp4 recordings from the G-Scope folders in a grid inside MediaGalleryActivity, and
 * lets the user open, select, delete and rename them. VideoGridView scans both folders, sorts the
 * merged list with the host activity's sort settings and stores the paths in videoUriList, which
 * VideoAdapter reads by position. Each change to the files is followed by VideoGridView and then
 * reloadGridView, so the list and the grid stay in step. Selection mode is shared state: a long
 * press enters it, taps then toggle positions kept in the adapter, and back or an empty selection
 * leaves it, while the host's rename and delete menus follow the count. Thumbnails come from a
 * saved .png next to each video or, if there is none, from a frame taken by VideoRequestHandler.
 */
package kr.co.calsato.g_scope1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Use the {@link VideoGalleryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoGalleryFragment extends Fragment implements MediaGalleryActivity.OnBackPressedListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = LibClass.getTag();
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private boolean bBackButton;

    private String targetDirVideo;
    private String targetDirVideoLegacy;
    // 동영상 정보를 담을 변수
    private GridView vidGrid;
    private VideoAdapter vidAdapter;
    /**
     * Paths of the listed videos. Grid positions, adapter positions and the selected indices all
     * index into this list, so it is rebuilt only by VideoGridView.
     */
    ArrayList<String> videoUriList = new ArrayList<String>();
    private ImageView imgBackView;
    private DisplayMetrics mMetrics;
    private Context mContext = null;
    private Activity activity = null;
    VideoRequestHandler videoRequestHandler = null;
    Picasso picassoInstance = null;

    private int smallestScreenWidthDp = 0;
    private int deviceWidth = 0;
    private int deviceHeight = 0;
    private float screenRatio = 0.0f;

    BitmapFactory.Options options = null;

    private boolean isSelection = false;

    public static int LONG_PRESS_TIME = 500;
    /**
     * Main-thread handler that delays _longPressed until a touch has been held for LONG_PRESS_TIME
     * milliseconds.
     */
    final Handler _longKeyHandler = new Handler();
    private int mSortIndex = 0;
    private boolean mIsDescending = false;

    /**
     * Switches into selection mode and redraws the grid when a press lasts long enough.
     */
    Runnable _longPressed = new Runnable() {

        public void run() {
            Log.i("info", "LongPress");
            isSelection = true;
            reloadGridView();
        }
    };

    /**
     * Down posts _longPressed 500 ms ahead and up cancels it, so only a hold of at least 500 ms
     * turns on selection mode. Returning true consumes every event, so the view gets no click from
     * these touches.
     */
    public View.OnTouchListener onTouchEvent = new View.OnTouchListener() {

        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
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

    public VideoGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment VideoGalleryFragment.
     */
    public static VideoGalleryFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments Bundle rather than fields so that they survive when
        // the system re-creates the fragment.
        VideoGalleryFragment fragment = new VideoGalleryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Videos are read from both the older top-level folder and its Video subfolder.
        targetDirVideoLegacy = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope";
        targetDirVideo = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope/Video";

        options = new BitmapFactory.Options();
        // A decode with these options returns a bitmap one tenth as wide and as high as the
        // source.
        options.inSampleSize = 10;

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // activity was set in onAttach, which runs before onCreate; it is null if the context was
        // not an Activity.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        deviceWidth = displayMetrics.widthPixels;
        deviceHeight = displayMetrics.heightPixels;
        // For example, 1920 by 1080 pixels gives a ratio of about 1.78.
        screenRatio = deviceWidth / (float) deviceHeight;
        smallestScreenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;


        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //폴더 생성
            File legacyDir = new File(targetDirVideoLegacy);
            if (!legacyDir.isDirectory()) {
                // mkdirs also creates any missing parents, so the plain mkdir below finds
                // DCIM/G-Scope in place.
                legacyDir.mkdirs();
            }
            //폴더 생성
            File destDir = new File(targetDirVideo);
            if (!destDir.isDirectory()) {
                destDir.mkdir();
            }
            // Only runs with mounted storage; otherwise videoUriList stays empty and the grid
            // shows nothing.
            VideoGridView();
        }

        videoRequestHandler = new VideoRequestHandler();
        // A private Picasso instance with the video handler, so that "video:" URIs can be loaded;
        // it is shut down in onDestroy.
        picassoInstance = new Picasso.Builder(mContext)
                    .addRequestHandler(videoRequestHandler)
                    .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_gallery, container, false);

        imgBackView = view.findViewById(R.id.imgBackView);
        imgBackView.setVisibility(View.GONE);

        // GridView 생성
        vidAdapter = new VideoAdapter(mContext);
        vidGrid = view.findViewById(R.id.VideoGridView);
        vidGrid.setAdapter(vidAdapter);
        vidGrid.setOnItemClickListener(OnVideoItemClickListener);
        vidGrid.setOnItemLongClickListener(OnVideoItemLongClickListener);
        mMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        picassoInstance.shutdown();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }   
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onBackPressed() {
        if(isSelection) {
            isSelection = false;
            vidAdapter.onItemUnselectAll();
            reloadGridView();
            return true;
        }
        else
            return false;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**Videogridview 함수*/
    public void VideoGridView() {
        
        // Sort order is read from the host activity each time the list is rebuilt.
        mSortIndex = ((MediaGalleryActivity)getActivity()).getSortIndex();
        mIsDescending = ((MediaGalleryActivity)getActivity()).isDescending();
        List<File> srcList = new ArrayList<>();
        File[] fList = new File(targetDirVideo).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        });
        File[] fListLegacy = new File(targetDirVideoLegacy).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4");
            }
        });
        Collections.addAll(srcList, fList);
        Collections.addAll(srcList, fListLegacy);
        // Both folders are merged before sorting, so the grid shows one combined order and not two
        // blocks.
        Collections.sort(srcList, LibClass.getFileComparator(mSortIndex, mIsDescending));
        videoUriList = new ArrayList<String>();
        for (File f : srcList) {
            String path = f.getAbsolutePath();
            if (path.endsWith(".mp4")) {
                videoUriList.add(path);
                Log.d(TAG, path);
            }
        }
    }
    /**
     * Setting the adapter again makes the grid rebuild every visible cell, so each checkbox is
     * rebound from the current selection. Outside selection mode the host's rename and delete
     * menus are turned off.
     */
    private void reloadGridView() {
        if(!isSelection) {
            ((MediaGalleryActivity) getActivity()).enableRenameMenu(false);
            ((MediaGalleryActivity) getActivity()).enableDeleteMenu(false);
        }
        vidGrid.setAdapter(vidAdapter);
        vidAdapter.notifyDataSetChanged();
    }

    /** Class VideoAdapter */
    public class VideoAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Selected grid positions in the order they were tapped; they stay valid only until
         * videoUriList is rebuilt.
         */
        private ArrayList<Integer> mSelected = new ArrayList<>();

        public VideoAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            return videoUriList.size();
        }

        public Object getItem(int position) {
            return videoUriList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public void onItemSelect(AdapterView<?> parent, View v, int position, long id) {
            // Boxing matters here: remove with an Integer removes that value, whereas remove with
            // an int would remove by index. With [3, 7] selected, tapping 7 leaves [3].
            Integer pos = new Integer(position);
            boolean bSelected;
            if(mSelected.contains(pos)) {
                mSelected.remove(pos);
                bSelected = false;
            }
            else {
                mSelected.add(pos);
                bSelected = true;
            }
            // Only the tapped cell's checkbox is updated here; other cells pick up the state in
            // getView.
            final CheckBox checkBox = v.findViewById(R.id.checkbox);
            checkBox.setVisibility(bSelected ? View.VISIBLE : View.GONE);
            checkBox.setChecked(bSelected);
        }
        public void onItemUnselectAll() {
            mSelected.clear();
        }

        public ArrayList<Integer> getSelected() {
            return mSelected;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, then the image is forced square to the grid's column
                // width below.
                convertView = inflater.inflate(R.layout.viewlayout, null);

                viewHolder = new ViewHolder();
                viewHolder.textView = convertView.findViewById(R.id.text);
                viewHolder.imageView = convertView.findViewById(R.id.image);

                // square thumbnails sized to the grid column
                viewHolder.imageView.getLayoutParams().width = vidGrid.getColumnWidth();
                viewHolder.imageView.getLayoutParams().height = vidGrid.getColumnWidth();
                viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
                viewHolder.checkBox.setVisibility(View.GONE);
                // store the holder with the view.
                convertView.setTag(viewHolder);

            } else { // Recycle existing view
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // update the item view

            String imgPath = LibClass.getPathNameWithoutExtension(videoUriList.get(position)) + ".png";
            // A .png beside the video, built from its path, is used as the thumbnail when present.
            // Otherwise the custom Picasso instance extracts a frame through the "video:" scheme.
            if(new File(imgPath).exists()) {
                Picasso.with(mContext).load("file://" + imgPath)
                        .config(Bitmap.Config.RGB_565)
                        .fit().centerCrop().into(viewHolder.imageView);
            }
            else {
                picassoInstance.load(videoRequestHandler.SCHEME_VIDEO + ":" + videoUriList.get(position))
                        .into(viewHolder.imageView);
            }

            viewHolder.textView.setText(LibClass.getFileNameWithoutExtension(videoUriList.get(position)));

            // Views are recycled, so the checked state and its visibility are rebound here too.
            boolean selected = vidAdapter.getSelected().contains(position);
            viewHolder.checkBox.setChecked(selected);
            viewHolder.checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
            return convertView;
        }

    }

    private AdapterView.OnItemClickListener OnVideoItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // In selection mode a tap toggles the item, and the menus follow the count: one
            // selected enables rename, two disables it, and zero leaves selection mode with both
            // menus off. Counts above two leave the menus as they were.
            if(isSelection) {
                vidAdapter.onItemSelect(parent, v, position, id);
                int count = vidAdapter.getSelected().size();
                if (count == 2) {
                    ((MediaGalleryActivity)getActivity()).enableRenameMenu(false);
                }
                else if (count == 1) {
                    ((MediaGalleryActivity)getActivity()).enableRenameMenu(true);
                }
                else if (count == 0) {
                    isSelection = false;
                    ((MediaGalleryActivity)getActivity()).enableRenameMenu(false);
                    ((MediaGalleryActivity)getActivity()).enableDeleteMenu(false);
                }
            }
            else if (!videoUriList.get(position).equals(null) && !videoUriList.get(position).equals("")) {
                // Outside selection mode a tap opens the video in GpopupActivity, passing its path
                // and a "vid" marker.
                Intent intent = new Intent(v.getContext(), GpopupActivity.class);
                intent.putExtra("imgvid", "vid");
                intent.putExtra("vidfile", videoUriList.get(position));
                startActivity(intent);
            }
            else {
                Toast.makeText(v.getContext(), R.string.no_video_file, Toast.LENGTH_SHORT).show();
            }
        }
    };
    private AdapterView.OnItemLongClickListener OnVideoItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

            // A long press toggles selection mode. Entering selects the pressed item and enables
            // both menus, and leaving clears the selection, redraws and scrolls back to the
            // pressed item. Returning true stops a click from also firing.
            isSelection = !isSelection;
            if(isSelection) {
                vidAdapter.onItemSelect(parent, v, position, id);
                ((MediaGalleryActivity)getActivity()).enableRenameMenu(true);
                ((MediaGalleryActivity)getActivity()).enableDeleteMenu(true);
            }
            else {
                vidAdapter.onItemUnselectAll();
                reloadGridView();
                vidGrid.smoothScrollToPosition(position);
            }
            return true;
        }
    };
    private AdapterView.OnItemSelectedListener OnVideoItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            Toast.makeText(getContext(), position + "th selected", Toast.LENGTH_SHORT).show();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Writes the bitmap into the shared MediaStore image collection with the title "Title" and
     * returns the location that MediaStore gives back, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    public class DefaultImageLoader extends AsyncTask<Integer, Void, Void> {

        private ImageView iv;
        int drawable;

        public DefaultImageLoader(ImageView iv) {
            this.iv = iv;
        }

        @Override
        protected Void doInBackground(Integer... params) {

            drawable = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Caches the lookups of a cell's views so that recycled cells skip findViewById.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        CheckBox checkBox;
    }

    public void OnDeleteFiles() {
        boolean isSuccess = false;
        // The loop reads videoUriList before it is rebuilt, so the selected indices still point at
        // the right paths. Each video is deleted along with its companion .png.
        for(Integer i : vidAdapter.getSelected()) {
            String path = videoUriList.get(i);
            Log.d(TAG, "File " + path +  " selected.");
            if(LibClass.deleteFile(path)) {
                isSuccess = true;
                Log.d(TAG, "File " + path + " deleted");
            }
            path = LibClass.getPathNameWithoutExtension(path) + ".png";
            if(LibClass.deleteFile(path)) {
                isSuccess = true;
                Log.d(TAG, "File " + path + " deleted");
            }
        }
        // The selection is kept and the list is not rescanned unless at least one file, video or
        // .png, was deleted.
        if(isSuccess) {
            isSelection = false;
            vidAdapter.onItemUnselectAll();
            VideoGridView();
            reloadGridView();
        }
    }

    /**
     * The new values are stored, but VideoGridView re-reads the sort settings from the host
     * activity before sorting.
     */
    public void OnSortFiles(int sortIndex, boolean isDescending) {

        mSortIndex = sortIndex;
        mIsDescending = isDescending;

        VideoGridView();
        reloadGridView();
    }

    /**
     * Paths come back in the order the items were selected, not in grid order.
     */
    public ArrayList<String> getSelectedFiles() {
        ArrayList<String> strList = new ArrayList<>();
        for(Integer i : vidAdapter.getSelected()) {
            strList.add(videoUriList.get(i));
        }
        return strList;
    }
    public void OnRenameFile(String strFileName) {
        // Only the first selected item is renamed; the rename menu is enabled only while exactly
        // one item is selected.
        Integer i = vidAdapter.getSelected().get(0);
        String path = videoUriList.get(i);
        String dirName = LibClass.getDirectoryName(path);
        // The new name is used as given in the same folder. The rescan lists only names ending in
        // .mp4, so a name without that ending drops out of the grid.
        String destPath = dirName + "/" + strFileName;
        if(LibClass.moveFile(videoUriList.get(i), destPath)) {
            isSelection = false;
            vidAdapter.onItemUnselectAll();
            VideoGridView();
            reloadGridView();
            Log.d(TAG, "File move: " + path + " -> " + destPath);
        }
    }
}
