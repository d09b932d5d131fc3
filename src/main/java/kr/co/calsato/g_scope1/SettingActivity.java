/*
 * Lets the user pick the camera preview resolution, a display size mode and beep on or off,
 * keeping each choice in the app's default SharedPreferences. onCreate reads the stored values,
 * builds the resolution list from a Size list passed in the starting Intent, and fills three
 * spinners through SpinnerAdapter with the stored choice preselected. Each spinner listener writes
 * its choice back at once through one shared editor, so there is no separate save step. Vendor and
 * product ids from the same Intent decide whether the device's product name is shown, and three
 * text labels open the system info, privacy and about screens.
 */
package kr.co.calsato.g_scope1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.serenegiant.usb.Size;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements Serializable
{
  private final static boolean DEBUG = false;
  private final static String TAG = LibClass.getTag();

  /**
   * Preference keys. Renaming one leaves any value saved under the old key unread, and onCreate
   * then falls back to its defaults.
   */
  private final String PREVIEW_WIDTH_KEY = "previewWidth";
	private final String PREVIEW_HEIGHT_KEY = "previewHeight";
	private final String DISP_SIZE_SETTING_KEY = "dispSize";
  private final String BEEP_SOUND_SETTING_KEY = "beepSound";

  private int mPreviewWidth;
  private int mPreviewHeight;
  private int mDispSizeType;
  private int mBeepSoundType;
  /**
   * Index, valid in both the size list and its label list, of the entry equal to the saved width
   * and height. It stays 0 when nothing matches, so the first size is preselected; if two entries
   * match, the later one wins.
   */
  private int spCurrentSelection;

  private ArrayList<String> mDisplaySizeTypeListStr;
  private ArrayList<String> mBeepSoundTypeListStr;

  /**
   * Stays -1 when the Intent carries no id.
   */
  private int mVendorId = -1;
  private int mProductId = -1;
  private SharedPreferences mSharedPreferences;
  private Spinner spSelectResolution;
  private Spinner spSelectDispSize;
  private Spinner spSelectBeepSound;

  private List<Size> mSupportedSizeList;
  /**
   * Created once in onCreate and shared by all three listeners; each listener commits right after
   * its puts, which writes synchronously.
   */
  private SharedPreferences.Editor mEditor;
  private ArrayList<String> mSupportedSizeListStr;

  private TextView tvSystemInfo;
  private TextView tvAboutApp;
  private TextView tvSelectCamera;
  private TextView tvPrivacyInfo;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);

    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    // With nothing saved, resolution defaults to 1280x720 and both mode indices default to 0, the
    // first entry of their spinners.
    mPreviewWidth = mSharedPreferences.getInt(PREVIEW_WIDTH_KEY, 1280);
    mPreviewHeight = mSharedPreferences.getInt(PREVIEW_HEIGHT_KEY, 720);
    mDispSizeType = mSharedPreferences.getInt(DISP_SIZE_SETTING_KEY, 0);
    mBeepSoundType = mSharedPreferences.getInt(BEEP_SOUND_SETTING_KEY, 0);

    spSelectResolution = findViewById(R.id.sp_select_resolution);
    spSelectDispSize = findViewById(R.id.sp_select_disp_size);
    spSelectBeepSound = findViewById(R.id.sp_select_beep_onoff);
    tvSystemInfo = findViewById(R.id.tv_setting_title_info);
    tvAboutApp = findViewById(R.id.tv_setting_title_about);
    tvSelectCamera = findViewById(R.id.tv_select_camera);
    tvPrivacyInfo = findViewById(R.id.tv_setting_title_privacy);

    tvSystemInfo.setOnClickListener(tvSystemInfoClickListener);
    tvPrivacyInfo.setOnClickListener(tvPrivacyInfoClickListener);
    tvAboutApp.setOnClickListener(tvAboutAppClickListener);

    // Null when the starting Intent has no such extra, the case that both the resolution block and
    // its listener guard against.
    mSupportedSizeList = (List) getIntent().getSerializableExtra("supportedSizeList");
    mVendorId = getIntent().getIntExtra("vendorId", -1);
    mProductId = getIntent().getIntExtra("productId", -1);
    mEditor = mSharedPreferences.edit();

    /* Resolution */
    try
    {
      if (mSupportedSizeList != null)
      {
        // Labels are added in the same order as the sizes, so one spinner position indexes both
        // lists alike; for example, a size of 1280 by 720 becomes the label "1280x720".
        mSupportedSizeListStr = new ArrayList<String>();
        for (int i = 0; i < mSupportedSizeList.size(); i++)
        {
          mSupportedSizeListStr.add(String.valueOf(mSupportedSizeList.get(i).width) + "x" + String.valueOf(mSupportedSizeList.get(i).height));
          if ((mSupportedSizeList.get(i).width == mPreviewWidth) && (mSupportedSizeList.get(i).height == mPreviewHeight))
          {
            spCurrentSelection = i;
          }
        }
      }
      else
      {
        // With no size list the spinner shows a single placeholder. Selecting it saves nothing,
        // because the resolution listener checks the same null list.
        mSupportedSizeListStr = new ArrayList<String>();
        mSupportedSizeListStr.add("No device Connected");
      }
    } catch (NullPointerException e)
    {
      e.getStackTrace();
    }

    //Scope 확인
    if(LibClass.ScopeCheckID(mVendorId, mProductId))
    {
      String Name = LibClass.ScopeName(mVendorId,mProductId);
      tvSelectCamera.setText(LibClass.ScopeProdName(Name, mProductId));
      tvSelectCamera.setTextColor(Color.GRAY);
    }

    /* display size */
    mDisplaySizeTypeListStr = new ArrayList<String>();
    Resources scopeRes = getResources();
    mDisplaySizeTypeListStr.add(scopeRes.getString(R.string.fit_to_window));
    mDisplaySizeTypeListStr.add(scopeRes.getString(R.string.fit_to_Resolution));

    /* Init beep sound */
    mBeepSoundTypeListStr = new ArrayList<String>();
    // Index 0 is On and 1 is Off, so the default 0 read above means beep on.
    mBeepSoundTypeListStr.add("On");
    mBeepSoundTypeListStr.add("Off");
    /*--------------------------------------------------- Spinner Listener for Item Selection */
    // Beep Sound
    SpinnerAdapter adapterForBeepSound = new SpinnerAdapter(SettingActivity.this, android.R.layout.simple_spinner_item, mBeepSoundTypeListStr);
    // Each spinner gets its listener before setSelection, so an initial selection reported by the
    // spinner is written back too. For beep and display size this rewrites the value just read.
    // For resolution it saves the preselected size, which differs from the stored one when no
    // entry matched.
    spSelectBeepSound.setPrompt("Beep Sound");
    spSelectBeepSound.setAdapter(adapterForBeepSound);
    spSelectBeepSound.setOnItemSelectedListener(mBeepSoundSelectionListener);
    spSelectBeepSound.setSelection(mBeepSoundType);

    // Display Size
    SpinnerAdapter adapterForDisplaySize = new SpinnerAdapter(SettingActivity.this, android.R.layout.simple_spinner_item, mDisplaySizeTypeListStr);
    spSelectDispSize.setPrompt("Display Size");
    spSelectDispSize.setAdapter(adapterForDisplaySize);
    spSelectDispSize.setOnItemSelectedListener(mDispSizeSelectionListener);
    spSelectDispSize.setSelection(mDispSizeType);

    // Resolution
    SpinnerAdapter adapterForSupportedSize = new SpinnerAdapter(SettingActivity.this, android.R.layout.simple_spinner_item, mSupportedSizeListStr);
    spSelectResolution.setPrompt("Resolution");
    spSelectResolution.setAdapter(adapterForSupportedSize);
    spSelectResolution.setOnItemSelectedListener(mResolutionSelectionListener);
    spSelectResolution.setSelection(spCurrentSelection);
  }

  /**
   * Maps the position back to a Size and saves width and height together in one commit. The
   * position is valid for mSupportedSizeList because the labels were built from it in order.
   */
  AdapterView.OnItemSelectedListener mResolutionSelectionListener = new AdapterView.OnItemSelectedListener()
  {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
      if (mSupportedSizeList != null)
      {
        mPreviewWidth = mSupportedSizeList.get(position).width;
        mPreviewHeight = mSupportedSizeList.get(position).height;
        if(DEBUG)
        {
          Log.d(TAG, "width" + mPreviewWidth + "height" + mPreviewHeight);
          Log.d(TAG, "G-Scope] Current Resolution change width height " + mSupportedSizeListStr.get(position));
        }

        // 해상도 변경 체크
        mEditor.putInt(PREVIEW_WIDTH_KEY, mPreviewWidth);
        mEditor.putInt(PREVIEW_HEIGHT_KEY, mPreviewHeight);
        mEditor.commit();
      }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }
  };

  /**
   * Saves the raw spinner position as the display size type; what each number means comes from the
   * order of mDisplaySizeTypeListStr.
   */
  AdapterView.OnItemSelectedListener mDispSizeSelectionListener = new AdapterView.OnItemSelectedListener()
  {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
      mEditor.putInt(DISP_SIZE_SETTING_KEY, position);
      mEditor.commit();
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  };

  /**
   * Saves the raw position: 0 for On and 1 for Off.
   */
  AdapterView.OnItemSelectedListener mBeepSoundSelectionListener = new AdapterView.OnItemSelectedListener()
  {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,int position, long id)
    {
      mEditor.putInt(BEEP_SOUND_SETTING_KEY, position);
      mEditor.commit();
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
  };

  /**
   * Each of these three labels launches a separate screen with plain startActivity. The settings
   * screen stays underneath and gets no result back.
   */
  private final View.OnClickListener tvSystemInfoClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      Log.d(TAG, "G-Scope] onclick tvSystemInfoClickListener");

      Intent intent = new Intent(getApplicationContext(), SystemInfoActivity.class);
      startActivity(intent);
    }
  };

  private final View.OnClickListener tvPrivacyInfoClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      Log.d(TAG, "G-Scope] onclick tvPrivacyInfoClickListener");

      Intent intent = new Intent(getApplicationContext(), PrivacyInfoActivity.class);
      startActivity(intent);
    }
  };

  private final View.OnClickListener tvAboutAppClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
      startActivity(intent);
    }
  };

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
