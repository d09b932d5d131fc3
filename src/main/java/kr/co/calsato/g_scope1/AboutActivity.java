/*
 * Screen that only shows the activity_about layout and has no behaviour of its own.
 */
package kr.co.calsato.g_scope1;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

}
