/*
 * Makes a second back press within two seconds act. The first press shows a toast. The second
 * press closes the drawing state if MainActivity reports one, and otherwise tears down the process
 * and kills the app.
 */
package kr.co.calsato.g_scope1;

import android.app.Activity;
import android.widget.Toast;

class BackPressCloseHandler {
    private long backKeyPressedTime = 0;
    private Toast toast;

    private Activity activity;

    public BackPressCloseHandler(Activity context) {
        this.activity = context;
    }

    public void onBackPressed(MainActivity a) {
        // backKeyPressedTime starts at 0, so the first press always lands here and showGuide
        // creates the toast before the second branch can cancel it.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide(a.mDrawB);
            return;
        }
        // Reached only within 2000 ms of the stored press. For example, a press at t=5000 after
        // one at t=4000 acts, but a press at t=6500 only restarts the window.
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            toast.cancel();
            if (a.mDrawB == true) {
                // While drawing, the second press just leaves drawing mode. The app is not closed.
                a.CloseDraw();
            }
            else {
                a.destroyProcess();
                // The task is sent back and finished before killProcess, so the activity is gone
                // when the process ends.
                activity.moveTaskToBack(true);
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    public void showGuide(boolean boolDrawing) {
        if (boolDrawing == true) {
            toast = Toast.makeText(activity,
                    R.string.back_press_1, Toast.LENGTH_SHORT);
        }
        else {
            toast = Toast.makeText(activity,
                    R.string.back_press, Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
