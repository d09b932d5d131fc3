/*
 * Shows the .png and .jpg files of an image folder on external storage as a grid of thumbnails,
 * sorted by an order read from the host MediaGalleryActivity. A tap opens GpopupActivity on the
 * tapped file, and a long press enters a selection mode in which taps toggle check boxes and the
 * host's rename and delete menus follow the count. The callbacks must run in order: onAttach
 * stores the context and activity, onCreate fills imageUriList through ImageGridView, and
 * onCreateView attaches the adapter, which reads that list directly. The selection holds grid
 * positions into imageUriList, so each delete, rename, sort or refresh clears it or rebuilds the
 * list and then calls reloadGridView.
 */
package kr.co.calsato.g_scope1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageGalleryFragment extends Fragment implements MediaGalleryActivity.OnBackPressedListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Delay in milliseconds between a touch going down and _longPressed running; it is a public
     * mutable static, so a change applies to every instance.
     */
    public static int LONG_PRESS_TIME = 500;
    private static final String TAG = LibClass.getTag();
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private Context mContext = null;
    private Activity activity = null;
    private int smallestScreenWidthDp = 0;
    private int deviceWidth = 0;
    private int deviceHeight = 0;
    private float screenRatio = 0;
    public ImageAdapter imgAdapter = null;
    private ImageView imgBackView;
    private GridView imgGrid;
    private DisplayMetrics mMetrics;
    private String targetDirImage;
    private boolean bBackButton;
    /**
     * Absolute paths in display order; a grid position is an index into this list, and
     * ImageGridView replaces it with a new instance on each rebuild.
     */
    private ArrayList<String> imageUriList = new ArrayList<String>();
    BitmapFactory.Options options = null;
    private boolean isSelection = false;
    private int mSortIndex = 0;
    private boolean mIsDescending = false;

    final Handler _longKeyHandler = new Handler();
    /**
     * Runs only if no ACTION_UP removed it within LONG_PRESS_TIME, then switches to selection mode
     * and redraws the grid.
     */
    Runnable _longPressed = new Runnable() {
        public void run() {
            Log.i("info", "LongPress");
            isSelection = true;
            reloadGridView();
        }
    };

    public View.OnTouchListener onTouchEvent = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN :
                    Log.d(TAG, "Touch down");
                    _longKeyHandler.postDelayed(_longPressed, LONG_PRESS_TIME);
                    break;
                case MotionEvent.ACTION_UP :
                    Log.d(TAG, "Touch up");
                    _longKeyHandler.removeCallbacks(_longPressed);
                    break;
            }
            // Returning true consumes every event, including the ACTION_UP that cancels the
            // pending long press.
            return true;
        }
    };

    /**
     * Request code matched in onActivityResult for the GpopupActivity launched by a tap.
     */
    private int REQUEST_RESULT = 1;

    public class DefaultImageLoader extends AsyncTask<Integer, Void, Void> {
        int drawable;
        private ImageView imageView;
        public DefaultImageLoader(ImageView v) {
            imageView = v;
        }

        @Override
        protected Void doInBackground(Integer... drawableRes) {
            // Records the first resource id off the main thread; nothing is drawn into imageView
            // here or in onPostExecute.
            drawable = drawableRes[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Selected grid positions in the order they were tapped.
         */
        private ArrayList<Integer> mSelected = new ArrayList<Integer>();
        private Integer mIndex = 0;

        public ImageAdapter(Context c) {
            this.mContext = c;
        }

        public int getCount() {
            return imageUriList.size();
        }

        public Object getItem(int item) {
            return imageUriList.get(item);
        }

        public long getItemId(int item) {
            return item;
        }

        public void onItemSelect(AdapterView<?> parent, View v, int position, long id){
            // 클릭시 이벤트 발생
            Integer index = new Integer(position);
            boolean bChecked = false;
            int visibility = View.GONE;
            if(mSelected.contains(index)) {
                mSelected.remove(index);
                bChecked = false;
                visibility = View.GONE;
            }
            else {
                mSelected.add(index);
                bChecked = true;
                visibility = View.VISIBLE;
            }
            CheckBox chk = v.findViewById(R.id.checkbox);
            chk.setVisibility(visibility);
            chk.setChecked(bChecked);
        }

        public void onItemUnselectAll(){
            mSelected.clear();
        }

        public ArrayList<Integer> getSelected(){
            return mSelected;
        }

        public void setCurrentIndex(Integer index){
            mIndex = index;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(R.layout.viewlayout, null);

                holder = new ViewHolder();
                holder.textView = convertView.findViewById(R.id.text);
                holder.imageView = convertView.findViewById(R.id.image);

                // Square cells sized to the grid's column width; this runs only when a cell is
                // inflated, so imgGrid must already be set by onCreateView.
                holder.imageView.getLayoutParams().width = imgGrid.getColumnWidth();
                holder.imageView.getLayoutParams().height = imgGrid.getColumnWidth();

                holder.checkBox = convertView.findViewById(R.id.checkbox);
                holder.checkBox.setVisibility(View.GONE);


                convertView.setTag(holder);

            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The stored path is plain, so the file scheme is prefixed; RGB_565 uses two bytes per
            // pixel rather than four, and fit().centerCrop() scales to the view's bounds.
            Picasso.with(mContext)
                    .load("file://" + imageUriList.get(position))
                    .config(Bitmap.Config.RGB_565)
                    .fit().centerCrop()
                    .into(holder.imageView);

            holder.textView.setText(LibClass.getFileNameWithoutExtension(imageUriList.get(position)));
            // Cells are recycled, so the check state and its visibility are reapplied from the
            // selection on every bind, not only when the cell is created.
            boolean selected = imgAdapter.getSelected().contains(position);
            holder.checkBox.setChecked(selected);
            holder.checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }

    /**
     * Caches a cell's child views in its tag so findViewById runs only when the cell is inflated.
     */
    static class ViewHolder {
        ImageView imageView;
        TextView textView;
        CheckBox checkBox;
    }

    private AdapterView.OnItemClickListener OnImageItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if(isSelection){
                imgAdapter.onItemSelect(parent, view, position, id);
                int selectedNo = imgAdapter.getSelected().size();
                // At two the rename menu is turned off; counts above two match no branch, so the
                // menus keep the state they had at two.
                if(selectedNo == 2) {
                    ((MediaGalleryActivity)getActivity()).enableRenameMenu(false);
                }
                else if(selectedNo == 1) {
                    ((MediaGalleryActivity)getActivity()).enableRenameMenu(true);
                }
                else if(selectedNo == 0){
                    ((MediaGalleryActivity)getActivity()).enableRenameMenu(false);
                    ((MediaGalleryActivity)getActivity()).enableDeleteMenu(false);
                    isSelection =  false;
                }
            }
            else{
                Intent intent = new Intent(view.getContext(), GpopupActivity.class);
                intent.putExtra("imgvid", "img");
                // Passes the whole path list with the tapped index so the viewer can page through
                // every image.
                intent.putExtra("imgfile", imageUriList);
                intent.putExtra("filenum", position);
                startActivityForResult(intent, REQUEST_RESULT);
            }
        }
    };

    private AdapterView.OnItemLongClickListener OnImageItemLongClickListener = new AdapterView.OnItemLongClickListener(){
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
            // A long press toggles the mode: entering selects the pressed cell and turns both
            // menus on, leaving clears the selection.
            isSelection = isSelection ? false : true;
            if(isSelection) {
                imgAdapter.onItemSelect(parent, view, position, id);
                ((MediaGalleryActivity) getActivity()).enableRenameMenu(true);
                ((MediaGalleryActivity) getActivity()).enableDeleteMenu(true);
            }
            else{
                imgAdapter.onItemUnselectAll();
                reloadGridView();
                // Brings the pressed cell back into view after reloadGridView sets the adapter
                // again.
                imgGrid.smoothScrollToPosition(position);
            }
            return true;    //when it returned as false, this event called also OnImageItemClickListener().
        }
    };

    private AdapterView.OnItemSelectedListener OnImageItemSelectedListener = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
            // Unary plus on the position, so position 3 shows "3th selected".
            Toast.makeText(getContext(),  + position + "th selected", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent){}
    };

    public ImageGalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ImageGalleryFragment.
     */
    public static ImageGalleryFragment newInstance(String param1, String param2) {
        // The bundle survives fragment re-creation and is read back in onCreate.
        ImageGalleryFragment fragment = new ImageGalleryFragment();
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

        targetDirImage = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope/" + "Image";

        options = new BitmapFactory.Options();
        // BitmapFactory rounds a sample size down to a power of two, so decoding with these
        // options keeps about one pixel in eight along each side.
        options.inSampleSize = 10;

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the activity stored by onAttach, which runs before onCreate.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceWidth = metrics.widthPixels;
        deviceHeight = metrics.heightPixels;
        // For example 1920 by 1080 pixels gives 1920 / 1080 ≈ 1.78.
        screenRatio = (float)deviceWidth / (float)deviceHeight;

        Configuration config = getResources().getConfiguration();
        smallestScreenWidthDp = config.smallestScreenWidthDp;

        String state = Environment.getExternalStorageState();

        // With no mounted storage the folder is not made and imageUriList stays empty, so the grid
        // shows nothing.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(targetDirImage);
            if (!dir.isDirectory()) {
                // Creates the missing parents too.
                dir.mkdirs();
            }
            ImageGridView();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_image_gallery, container, false);
        imgBackView = view.findViewById(R.id.imgBackView);
        imgBackView.setVisibility(View.GONE);

        // mContext comes from onAttach; the adapter holds no list of its own and reads
        // imageUriList at each call.
        imgAdapter = new ImageAdapter(mContext);
        imgGrid = view.findViewById(R.id.ImageGridView);
        imgGrid.setAdapter(imgAdapter);
        imgGrid.setOnItemClickListener(OnImageItemClickListener);
        imgGrid.setOnItemLongClickListener(OnImageItemLongClickListener);

        // Get metrics of the default display
        mMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(
                mMetrics);



        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public boolean onBackPressed(){
        // Returns true only when it has left selection mode; otherwise it returns false and
        // changes nothing.
        if(isSelection) {
            isSelection = false;
            imgAdapter.onItemUnselectAll();
            reloadGridView();
            return true;
        }

        return false;
    }


    /**
     * Callback interface for passing interactions from this fragment
     * to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == REQUEST_RESULT) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // Only an OK result with isRefresh set rebuilds the list; any other result code
                // shows a toast instead.
                Boolean bRefresh = data.getBooleanExtra("isRefresh", false);
                if(bRefresh == true) {
                    ImageGridView();
                    reloadGridView();
                }
            }
            else
                Toast.makeText(getActivity(), "Activity result failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds imageUriList from the folder in the order given by the host's current sort
     * settings; the grid changes only after reloadGridView.
     */
    public void ImageGridView() {

        // Both values are read back from the host on each call, so the fields set by OnSortFiles
        // are overwritten here and the host must already hold the new order.
        mSortIndex = ((MediaGalleryActivity)getActivity()).getSortIndex();
        mIsDescending = ((MediaGalleryActivity)getActivity()).isDescending();

        List<File> tempFileList = new ArrayList<File>();
        Collections.addAll(tempFileList, (new File(targetDirImage)).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                // The match is case-sensitive, so "a.JPG" or "b.jpeg" are not listed.
                if(filename.endsWith(".png")  || filename.endsWith(".jpg"))    return true;
                return false;
            }
        }));
        // LibClass.getFileComparator picks the key from the sort index and flips it for a
        // descending order.
        Collections.sort(tempFileList, LibClass.getFileComparator(mSortIndex, mIsDescending));


        imageUriList = new ArrayList<String>();

        for(File f: tempFileList){
            String dir = f.getAbsolutePath();
            if(!(dir.endsWith(".png")  || dir.endsWith(".jpg")))     continue;
            imageUriList.add(dir);
            Log.d(TAG, dir);
        }
    }

    private void reloadGridView(){
        // Outside selection mode both host menus are turned off before the grid is redrawn.
        if(!isSelection){
            ((MediaGalleryActivity)getActivity()).enableRenameMenu(false);
            ((MediaGalleryActivity)getActivity()).enableDeleteMenu(false);
        }
        // Setting the adapter again drops recycled cells, so every cell is inflated anew with its
        // check box shown only when selected.
        imgGrid.setAdapter(imgAdapter);
        // Makes the grid query the count and cells again from the current imageUriList and
        // selection.
        imgAdapter.notifyDataSetChanged();
    }

    public ArrayList<Integer> getSelected(){
        return imgAdapter.getSelected();
    }

    /**
     * Each selected position is resolved against the list as it was when selected; the list is
     * rebuilt only after the loop, so the indices stay valid throughout.
     */
    public void OnDeleteFiles(){
        Boolean bDelete = false;
        for(Integer sel: imgAdapter.getSelected()){
            Log.d(TAG, "File " + imageUriList.get(sel) + " selected.");
            if(LibClass.deleteFile(imageUriList.get(sel))) {
                bDelete = true;
                Log.d(TAG, "File " + imageUriList.get(sel) + " deleted");
            }
        }
        // If no file was deleted the selection and the mode stay as they were, so the user can
        // retry.
        if(bDelete) {
            isSelection = false;
            imgAdapter.onItemUnselectAll();
            ImageGridView();
            reloadGridView();
        }
    }

    /**
     * The arguments are stored but ImageGridView reloads the order from the host before sorting.
     */
    public void OnSortFiles(int mSortIndex, boolean mIsDescending){
        this.mSortIndex = mSortIndex;
        this.mIsDescending = mIsDescending;
        ImageGridView();
        reloadGridView();
    }

    /**
     * Maps the selected positions to paths in tap order; with positions 4 then 1 the result is the
     * fifth path, then the second.
     */
    public ArrayList<String> getSelectedFiles(){
        ArrayList<Integer> selection = imgAdapter.getSelected();
        ArrayList<String> selectedFiles = new ArrayList<String>();
        for(Integer select : selection) {
            selectedFiles.add(imageUriList.get(select));
        }
        return selectedFiles;
    }

    public void OnRenameFile(String destFilename){
        // Needs at least one selected cell, since get(0) throws on an empty selection; with
        // several selected only the first one tapped is renamed.
        Integer selection = imgAdapter.getSelected().get(0);
        String oldFileName = imageUriList.get(selection);

        String parentDir = LibClass.getDirectoryName(oldFileName);
        // The new name keeps the old folder, so destFilename must carry its own extension; a name
        // not ending in .png or .jpg drops out of the grid on the next rebuild.
        String newFileName = parentDir + "/" + destFilename;
        // On a failed move the selection and the list are left unchanged.
        if(LibClass.moveFile(oldFileName, newFileName)){
            isSelection = false;
            imgAdapter.onItemUnselectAll();
            ImageGridView();
            reloadGridView();
            Log.d(TAG, "File move: " + oldFileName + " -> " + newFileName);
        }
    }
}
