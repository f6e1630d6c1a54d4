/*
 * TextView whose web addresses become clickable links only when parseLinkText is called, so call
 * it after each setText.
 */
package com.work.app.widget;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可点击链接的文本
 */
public class LinkView extends TextView {

	public LinkView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 把文本中的网址变成可点击的链接
	public void parseLinkText() {
		Linkify.addLinks(this, Linkify.WEB_URLS);
	}
}
