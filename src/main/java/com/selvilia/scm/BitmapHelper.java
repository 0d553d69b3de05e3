package com.selvilia.scm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.InputStream;

/**
 * Loads images from the assets folder (png first, then jpg) and scales them
 * down to fit within the configured dimension.
 */
public class BitmapHelper {

	private final int pixels;
	private final Context context;

	public BitmapHelper(Context context, int resource) {
		this.context = context;
		pixels = context.getResources().getDimensionPixelSize(resource);
	}

	/**
	 * Returns null when neither name.png nor name.jpg opens and decodes. If scaling fails, the
	 * unscaled bitmap is returned.
	 */
	public Bitmap get(String name) {
		Bitmap bitmap = null;
		try {
			InputStream is = context.getAssets().open(name + ".png");
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			try {
				InputStream is = context.getAssets().open(name + ".jpg");
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (Exception exception) {
			}
		}
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int width = w;
			int height = h;
			// keep the aspect ratio while fitting the longer side to pixels
			if (width > pixels || height > pixels) {
				if (height > width) {
					// Integer division truncates. For example, pixels 100 and a 300x600 image give
					// 50x100.
					width = pixels * w / h;
					height = pixels;
				} else {
					height = pixels * h / w;
					width = pixels;
				}
				try {
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
							true);
				} catch (Exception exception) {
				}
			}
		}
		return bitmap;
	}

	/**
	 * Halves the drawn size on both axes; the layout size is unchanged.
	 */
	public static void scaleView(View v) {
		v.setScaleX(0.5f);
		v.setScaleY(0.5f);
	}

}
