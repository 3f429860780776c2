package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity, which no reachable registry serves: the
 * screens call only Activity's members, so this is a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
