/*
 * Fetches a MediaStore micro thumbnail on the AsyncTask's background thread; execute must receive
 * a media type and a media id, in that order.
 */
package com.selvabex.osce.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;

/**
 * 异步加载缩略图
 */
public class ThumbnailTask extends AsyncTask<Long, Void, Bitmap> {

	private Context context;

	public ThumbnailTask(Context context) {
		this.context = context;
	}

	protected Bitmap doInBackground(Long... body) {
		return loadThumbnail(body);
	}

	protected Bitmap loadThumbnail(Long... body) {

		// body must hold at least two values, otherwise the indexing throws.
		return createThumbnail(body[0], body[1], context);
	}

	/**
	 * Type 1 reads an image thumbnail, type 2 a video thumbnail, and any other type returns null;
	 * RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
	 */
	public static Bitmap createThumbnail(long type, long id, Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		if (type == 2) {
			return MediaStore.Video.Thumbnails.getThumbnail(
					context.getContentResolver(), id,
					MediaStore.Video.Thumbnails.MICRO_KIND, opts);
		} else if (type == 1) {
			return MediaStore.Images.Thumbnails.getThumbnail(
					context.getContentResolver(), id,
					MediaStore.Images.Thumbnails.MICRO_KIND, opts);
		}
		return null;
	}
}
