/*
 * Static helpers for reading images from files or the media store and for writing scaled JPEG
 * copies.
 */
package com.work.app.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片操作工具包
 */
public class ImageUtils {

	public static Bitmap getBitmapByPath(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	// 非标准Uri(file://)的文件路径，其他返回null
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		// Only file-scheme URIs yield a path; a content URI returns null.
		return "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	// 从媒体库Uri取得图片的绝对路径
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		// Stays empty, never null, when the query returns no cursor or no rows.
		String imagePath = "";
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		return imagePath;
	}

	// 按文件名取得媒体库中图片的缩略图
	public static Bitmap loadImgThumbnail(Activity context, String imgName, int kind) {
		Bitmap bitmap = null;
		// Matches by display name; with several matches only the first row's id is used.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DISPLAY_NAME + "=?",
				new String[] { imgName }, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), cursor.getLong(0), kind, null);
			cursor.close();
		}
		return bitmap;
	}

	// 读取图片并缩放为w*h
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		Bitmap bitmap = getBitmapByPath(filePath);
		// Stretches to exactly w by h with no aspect-ratio check; an undecodable file gives null.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	// 生成边长不超过squareSize的压缩图片
	public static void createImageThumbnail(Context context, String largeImagePath, String thumbfilePath, int squareSize,
			int quality) throws IOException {
		Bitmap bitmap = getBitmapByPath(largeImagePath);
		// An undecodable source writes no file and throws nothing.
		if (bitmap == null)
			return;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		if (w > squareSize || h > squareSize) {
			// Scales the longer side to squareSize: 4000x3000 with 800 gives scale 0.2 and
			// 800x600; Math.max keeps a 2000x1 image from reaching height 0.
			float scale = (float) squareSize / Math.max(w, h);
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), true);
		}
		File file = new File(thumbfilePath);
		FileOutputStream out = new FileOutputStream(file);
		// quality is the JPEG level from 0 to 100; finally closes the stream even if compress
		// throws.
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}
}
