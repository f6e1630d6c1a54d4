// Stand-in for the JPush SDK's cn.jpush.android.ui.PushActivity: shows a message's page (the stored rich page, the downloaded
// file or the target URL) in a WebView; anything else (an app to fetch or install, a service action) goes to ServiceInterface.handleAction.
package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import cn.jpush.android.actions.AbstractMessage;
import cn.jpush.android.actions.BaseMessage;
import cn.jpush.android.actions.PushRecord;
import cn.jpush.android.service.ServiceInterface;

public class PushActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseMessage message = (BaseMessage) getIntent().getSerializableExtra("pushMessage");
		String url = message.isAppDownload() ? null
				: message instanceof PushRecord ? ((PushRecord) message).localUrl
				: message.hasFile() ? "file://" + message.filePath
				: message instanceof AbstractMessage ? ((AbstractMessage) message).targetUrl : null;
		if (url == null) {
			ServiceInterface.handleAction(this, message);
			finish();
			return;
		}
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(url);
	}
}
