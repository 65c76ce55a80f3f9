/*
 * Checks ImageUtils cropping and EXIF rotation on a 90x30 bitmap in three vertical bands, blue,
 * red and green, with Robolectric's native graphics mode so pixels are really drawn and read back.
 * The JPEG files are written to a TemporaryFolder that JUnit deletes after each test.
 */
package com.norsaria.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A 90x30 picture: blue left third, red middle third, green right third.
     */
    private static Bitmap stripes() {
        Bitmap bitmap = Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 30; y++) {
                bitmap.setPixel(x, y, x < 30 ? Color.BLUE : x < 60 ? Color.RED : Color.GREEN);
            }
        }
        return bitmap;
    }

    @Test
    public void cropsTheCentreSquareAndTheRoundPicture() {
        // The square side is the shorter dimension, 30, taken from the centre: columns 30 to 59,
        // all red, so both opposite corners are red.
        Bitmap square = ImageUtils.getCroppedImage(stripes());
        assertEquals(30, square.getWidth());
        assertEquals(30, square.getHeight());
        assertEquals(Color.RED, square.getPixel(0, 0));
        assertEquals(Color.RED, square.getPixel(29, 29));

        // The result is 60 by 60 with transparent corners: pixel (1,1) lies outside the circle,
        // the centre (30,30) inside and red.
        Bitmap round = ImageUtils.getCroppedBitmap(stripes(), 60);
        assertEquals(60, round.getWidth());
        assertEquals(60, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));
        assertEquals(Color.RED, round.getPixel(30, 30));
        // Applied again to its own output, as the drawer header does, it stays the same circle.
        Bitmap again = ImageUtils.getCroppedBitmap(round, 60);
        assertEquals(0, Color.alpha(again.getPixel(1, 1)));
        assertEquals(Color.RED, again.getPixel(30, 30));
        // A null bitmap gives null rather than an exception.
        assertNull(ImageUtils.getCroppedBitmap(null, 60));
    }

    @Test
    public void exifOrientationIsReadInDegreesAndTurnsThePicture() throws Exception {
        File rotated = folder.newFile("rotated.jpg");
        // Both files hold the same picture; only rotated gets an orientation tag, written into the
        // file by saveAttributes.
        FileOutputStream out = new FileOutputStream(rotated);
        stripes().compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        File upright = folder.newFile("upright.jpg");
        out = new FileOutputStream(upright);
        stripes().compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(rotated.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // The tag is reported in degrees, 90 for ORIENTATION_ROTATE_90; a file without the tag and
        // a file that does not exist both give 0.
        assertEquals(90, ImageUtils.getOrientationFile(rotated.getPath()));
        assertEquals(0, ImageUtils.getOrientationFile(upright.getPath()));
        assertEquals(0, ImageUtils.getOrientationFile(new File(folder.getRoot(), "missing.jpg").getPath()));

        Bitmap picture = stripes();
        Bitmap turned = ImageUtils.restoreOrientationImage(picture, 90);
        // A quarter turn swaps the sides: 90x30 becomes 30x90.
        assertEquals(30, turned.getWidth());
        assertEquals(90, turned.getHeight());
        // Turned clockwise: the left (blue) part is now on top.
        assertEquals(Color.BLUE, turned.getPixel(15, 5));
        // Zero degrees returns the very same object; null input gives null.
        assertSame(picture, ImageUtils.restoreOrientationImage(picture, 0));
        assertNull(ImageUtils.restoreOrientationImage(null, 90));
    }
}
