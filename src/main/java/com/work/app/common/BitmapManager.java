/*
 * Shows remote images in ImageViews, serving repeats from a memory cache shared by all instances
 * and fetching misses on a new background thread. The result is posted to the main thread and
 * applied only if the view still wants that URL.
 */
package com.work.app.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 异步线程加载图片工具类(带内存缓存)
 */
public class BitmapManager {

	/**
	 * Soft references let the runtime clear bitmaps under memory pressure, so a hit needs both a
	 * mapping and a non-null ref.get().
	 */
	private static Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	// 每个ImageView最后一次请求的图片地址，防止列表复用时显示错图
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Bitmap defaultBmp;

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	public void loadBitmap(String url, ImageView imageView) {
		load(url, imageView, defaultBmp, 0, null);
	}

	// 按屏幕宽度加载大图
	public void loadBitmapMax(String url, ImageView imageView, Bitmap defaultBmp, Activity activity) {
		// maxWidth is the screen width in pixels, so wider images are scaled down in
		// downloadBitmap.
		load(url, imageView, defaultBmp, activity.getResources().getDisplayMetrics().widthPixels, null);
	}

	// 同loadBitmapMax，图片加载完成后才设置tag
	public void loadBitmapMaxHasTag(String url, ImageView imageView, Bitmap defaultBmp, Activity activity, Object tag) {
		load(url, imageView, defaultBmp, activity.getResources().getDisplayMetrics().widthPixels, tag);
	}

	private void load(final String url, final ImageView imageView, Bitmap def, final int maxWidth, final Object tag) {
		// Recorded before the cache check so a later request for the same view supersedes any
		// pending one.
		imageViews.put(imageView, url);
		SoftReference<Bitmap> ref = cache.get(url);
		if (ref != null && ref.get() != null) {
			imageView.setImageBitmap(ref.get());
			if (tag != null)
				imageView.setTag(tag);
			return;
		}
		imageView.setImageBitmap(def);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final Bitmap bitmap = downloadBitmap(url, maxWidth);
				// A failed download leaves the placeholder and caches nothing, so the next call
				// tries again.
				if (bitmap == null)
					return;
				cache.put(url, new SoftReference<Bitmap>(bitmap));
				handler.post(new Runnable() {
					public void run() {
						// Comparing with the view's latest URL drops results for views reused in
						// the meantime; the handler keeps this work on the main thread.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
							if (tag != null)
								imageView.setTag(tag);
						}
					}
				});
			}
		}.start();
	}

	private static Bitmap downloadBitmap(String url, int maxWidth) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// Keeps the aspect ratio by multiplying before dividing: 1440x900 with maxWidth 1080
			// becomes 1080x675; maxWidth 0 skips scaling.
			if (bitmap != null && maxWidth > 0 && bitmap.getWidth() > maxWidth)
				bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
