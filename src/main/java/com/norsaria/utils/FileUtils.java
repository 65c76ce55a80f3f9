package com.norsaria.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files of the app-specific storage.
 */
public class FileUtils {

    /**
     * Creates a new empty image file in the app-specific external pictures directory.
     *
     * @param context Context.
     * @return the new file.
     * @throws IOException when the file cannot be created.
     */
    public static File createImageExternalFilesDir(Context context) throws IOException {
        // createTempFile adds random characters after the prefix, so two calls in the same
        // millisecond still get distinct files.
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg",
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }
}
