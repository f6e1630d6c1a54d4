// Stand-in for the JPush SDK's cn.jpush.android.api.InstrumentedActivity, the base the launcher activity may extend.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
