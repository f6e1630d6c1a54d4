/*
 * Toast with a custom full-width view placed near the top of the screen, created only through
 * makeText. When it was made with isSound, show also plays a bundled sound through SoundManager.
 */
package com.work.app.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.work.app.R;
import com.work.app.common.SoundManager;

/**
 * 新数据提示(可带提示音)
 */
public class NewDataToast extends Toast {

	private Context context;
	private boolean isSound;

	private NewDataToast(Context context, boolean isSound) {
		super(context);
		this.context = context;
		this.isSound = isSound;
	}

	@Override
	public void show() {
		super.show();
		if (isSound) {
			// Each show builds a fresh SoundManager and registers the sound under id 1 before
			// playing that same id.
			SoundManager sound = new SoundManager();
			sound.initSounds(context);
			sound.addSound(1, R.raw.newdatatoast);
			sound.playSound(1);
		}
	}

	public static NewDataToast makeText(Context context, CharSequence text, boolean isSound) {
		NewDataToast result = new NewDataToast(context, isSound);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		View v = LayoutInflater.from(context).inflate(R.layout.new_data_toast, null);
		// A minimum width equal to the screen width makes the toast span the whole screen.
		v.setMinimumWidth(dm.widthPixels);
		((TextView) v.findViewById(R.id.new_data_toast_message)).setText(text);
		result.setView(v);
		result.setDuration(Toast.LENGTH_SHORT);
		// The offset is 75 dp below the top edge; for example, a density of 2 gives 150 px.
		result.setGravity(Gravity.TOP, 0, (int) (dm.density * 75));
		return result;
	}
}
