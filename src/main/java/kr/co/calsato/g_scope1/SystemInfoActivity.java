/*
 * Displays a fixed block of device and app details in white: model and product, manufacturer,
 * Android release, the app version name and LibClass.LastConnectedScopeVersion.
 */
package kr.co.calsato.g_scope1;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

public class SystemInfoActivity extends Activity
{
    private final static String TAG = LibClass.getTag();

    private TextView tvSystemInfo;

    public int getVersionCode() {
        return versionCode;
    }
    public String getVersionName() {
        return versionName;
    }
    int versionCode = 1969;
    String versionName = "1.1.0.1969";

    /**
     * Built once, when the activity is constructed. versionName is declared above, so it is
     * already set. The firmware value is whatever LibClass holds at that moment and is not
     * refreshed while the screen is open.
     */
    private String mSystemInfo = "MODEL : " + Build.MODEL + "(" + Build.PRODUCT + ")\n"+
            "MANUFACTURER : " + Build.MANUFACTURER + "\n"+
            "Android Version : " + Build.VERSION.RELEASE + "\n"+
            "APK Version : " + versionName + "\n"+
            "F/W Version : " + LibClass.LastConnectedScopeVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);

        tvSystemInfo = findViewById(R.id.tv_system_info);

        tvSystemInfo.setTextColor(Color.WHITE);
        tvSystemInfo.setText(mSystemInfo);
    }
}
