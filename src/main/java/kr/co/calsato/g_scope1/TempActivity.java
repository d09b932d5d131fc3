/*
 * Shows a landscape screen and closes itself after 1.5 seconds.
 */
package kr.co.calsato.g_scope1;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

public class TempActivity extends AppCompatActivity
{

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_temp);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    // A Handler created in onCreate runs on the main thread. Any message it receives finishes the
    // activity, and the only message is sent 1500 ms later.
    Handler handler = new Handler() {
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        TempActivity.this.finish();
      }
    };
    handler.sendEmptyMessageDelayed(0, 1500);
  }

}
