package com.norsaria.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap decoding, cropping and orientation. Orientations are angles in degrees (0, 90, 180, 270),
 * whether read from the MediaStore or from the EXIF data of a file.
 */
public class ImageUtils {

    /**
     * Returns a round picture: the source, centre-cropped to size x size, inside a circle on a
     * transparent background. Applying it again to its own result gives the same picture.
     *
     * @param src  the source bitmap, may be null.
     * @param size width and height of the result in pixels.
     * @return the round bitmap, or null when src is null.
     */
    public static Bitmap getCroppedBitmap(Bitmap src, int size) {
        if (src == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The circle drawn first is the mask: SRC_IN then keeps the source only where the circle
        // is opaque, so the corners stay transparent.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // scaleCenterCrop first brings any source to exactly size x size, so the picture fills the
        // whole circle and is drawn at 0, 0.
        canvas.drawBitmap(scaleCenterCrop(src, size, size), 0, 0, paint);
        return output;
    }

    /**
     * Returns the largest centred square of the source.
     *
     * @param src the source bitmap.
     * @return the square bitmap.
     */
    public static Bitmap getCroppedImage(Bitmap src) {
        // Example: 300x200 gives side 200 and offsets 50 and 0. Integer division rounds an odd
        // difference down, so the spare pixel stays on the right or bottom.
        int side = Math.min(src.getWidth(), src.getHeight());
        return Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
    }

    /**
     * Decodes the picture of a content or file Uri.
     *
     * @param context Context.
     * @param uri     Uri of the picture.
     * @return the bitmap, or null when it cannot be read.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            // A Uri that cannot be opened throws FileNotFoundException, an IOException, so it also
            // ends in null; data that is not a picture makes decodeStream return null.
            InputStream stream = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                // Closes the stream on every path, including when decoding throws.
                stream.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns the file path the MediaStore holds for a content Uri.
     *
     * @param context Context.
     * @param uri     content Uri.
     * @return the path, or null when the MediaStore has none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // getColumnIndex gives -1 when the column is absent, and moveToFirst is false on an
            // empty result; either gives null.
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the orientation from the EXIF data of a file.
     *
     * @param path path of the picture file.
     * @return the rotation in degrees that makes the picture upright (0 when unknown).
     */
    public static int getOrientationFile(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL. Mirrored and transposed values also fall
            // to 0, so only plain rotations are undone.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0, so the picture is left as it is.
            return 0;
        }
    }

    /**
     * Reads the orientation the MediaStore holds for a content Uri.
     *
     * @param context Context.
     * @param uri     content Uri.
     * @return the rotation in degrees (0 when unknown).
     */
    public static int getOrientation(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            // Only the ORIENTATION column is requested, so it is column 0; an empty result gives
            // 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Rotates a picture upright.
     *
     * @param src         the bitmap, may be null.
     * @param orientation rotation in degrees, as given by getOrientation or getOrientationFile.
     * @return the rotated bitmap (src itself when no rotation is needed or src is null).
     */
    public static Bitmap restoreOrientationImage(Bitmap src, int orientation) {
        // The modulo also skips 360 and -360. The result can be the argument itself, so it is not
        // always a new bitmap.
        if (src == null || orientation % 360 == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // For 90 and 270 the result has width and height swapped; filtering smooths the rotated
        // pixels.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Decodes a drawable resource, downsampled by a power of two while it stays at least
     * reqWidth x reqHeight.
     *
     * @param res       Resources.
     * @param resId     drawable id.
     * @param reqWidth  wanted width.
     * @param reqHeight wanted height.
     * @return the bitmap.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 1;
        // Halves while both sides stay at least the request. Example: 2000x1000 with 400x300 gives
        // 2, since at 4 the height 250 is below 300; the decode is 1000x500.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        // Must be reset, or the second pass would also return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Scales a picture to cover width x height, keeping its aspect ratio, and crops the centre.
     *
     * @param src    the source bitmap.
     * @param width  width of the result.
     * @param height height of the result.
     * @return the bitmap of exactly width x height.
     */
    public static Bitmap scaleCenterCrop(Bitmap src, int width, int height) {
        // The larger factor makes the picture cover both sides. Example: 400x200 into 100x100
        // scales by 0.5 to 200x100, so left is -50 and 50 pixels are cut on each side.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        float scaledWidth = scale * src.getWidth();
        float scaledHeight = scale * src.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        // getConfig can be null, and createBitmap needs a config, so ARGB_8888 is used then.
        Bitmap output = Bitmap.createBitmap(width, height, src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888);
        // The parts of the rectangle outside the output are clipped by the canvas, which does the
        // crop.
        new Canvas(output).drawBitmap(src, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }

    /**
     * Returns the cached copy of a downloaded picture: the file named as the last path segment of
     * its URL in the "picture" folder of the external cache.
     *
     * @param context Context.
     * @param url     URL of the picture.
     * @return the bitmap, or null when it is not cached.
     */
    public static Bitmap getPicture(Context context, String url) {
        // Without a slash lastIndexOf gives -1, so the whole URL is the name; a query string stays
        // part of it.
        String name = url.substring(url.lastIndexOf('/') + 1);
        File directory = new File(context.getExternalCacheDir(), "picture");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeFile returns null when the file is missing or is not a picture.
        return BitmapFactory.decodeFile(new File(directory, name).getPath(), options);
    }
}
