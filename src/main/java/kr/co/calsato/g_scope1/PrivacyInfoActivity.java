package kr.co.calsato.g_scope1;

import android.app.Activity;
import android.os.Bundle;

/**
 * Static screen that only shows the privacy text.
 */
public class PrivacyInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_info);
    }

}
