/*
 * Starts the launcher activity from the launch intent that the package manager resolves, gathers
 * the text of each visible TextView in its window, prints it, and checks the class name and the
 * button labels.
 */
package com.work.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


/** The start: the launcher that the manifest names, started as Android would, prints the texts its screen shows. */
public class StartTest extends AppTest {

	@Test
	public void launcherShowsItsButtons() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.work.app");
		// Loaded by name, so the test follows whichever activity the manifest declares.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		List<String> texts = new ArrayList<String>();
		collect(main.getWindow().getDecorView(), texts);
		System.out.println(main.getClass().getSimpleName() + ": " + String.join(" | ", texts));
		assertEquals("com.work.app.ui.Main", main.getClass().getName());
		assertTrue(texts.containsAll(Arrays.asList("登录", "设置", "失物招领", "靓图", "糗事百科", "我的课表", "图书查询")));
	}

	/**
	 * Depth-first walk; only a TextView's own visibility is checked, so text inside a hidden
	 * parent is still gathered.
	 */
	private static void collect(View v, List<String> texts) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
