// Stand-in for the JPush SDK's cn.jpush.android.api.InstrumentedListActivity, the list base the launcher activity may extend.
package cn.jpush.android.api;

import android.app.ListActivity;

public class InstrumentedListActivity extends ListActivity {
}
