// Stand-in for JPush's cn.jpush.android.api.InstrumentedActivity: the activity that JPush counts screens with; here
// a plain Activity, since there is no push service.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
