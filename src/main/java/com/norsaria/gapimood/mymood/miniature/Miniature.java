/*
 * Turns a bitmap into a tilted, polaroid-style thumbnail. It crops the centre square, scales it to
 * the requested size, adds a white border of polaroid pixels on each side, and rotates the result
 * by -10 degrees. Because of the rotation, the returned bitmap is larger than width + 2 ×
 * polaroid.
 */
package com.norsaria.gapimood.mymood.miniature;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Miniature {

	public static Bitmap createMiniature(Bitmap bitmap, int width, int height,
			float polaroid) {
		Bitmap cacheBitmap = getImageInFrame(
				Bitmap.createScaledBitmap(getCroppedImage(bitmap), width,
						height, true), polaroid);
		Matrix matrix = new Matrix();
		matrix.postRotate(-10);

		return Bitmap.createBitmap(cacheBitmap, 0, 0, cacheBitmap.getWidth(),
				cacheBitmap.getHeight(), matrix, true);
	}

	/**
	 * Takes the largest centred square. For example, 400×300 gives x = 200 - 150 = 50, a 300×300
	 * region starting at (50, 0).
	 */
	private static Bitmap getCroppedImage(Bitmap bitmap) {
		if (bitmap.getWidth() >= bitmap.getHeight())
			return Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2
					- bitmap.getHeight() / 2, 0, bitmap.getHeight(),
					bitmap.getHeight());
		else
			return Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2
					- bitmap.getWidth() / 2, bitmap.getWidth(),
					bitmap.getWidth());
	}

	private static Bitmap getImageInFrame(Bitmap bitmap, float size) {
		Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setColor(Color.WHITE);

		// The sum is truncated to an int, e.g. a 100-pixel image with size 2.3 gives (int) 104.6 =
		// 104.
		int width = (int) (bitmap.getWidth() + (2 * size));
		int height = (int) (bitmap.getHeight() + (2 * size));

		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawRect(0, 0, width, height, rectPaint);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Drawing at (size, size) over the white fill leaves a border of size pixels on every
		// side.
		canvas.drawBitmap(bitmap, size, size, paint);

		return output;
	}
}
