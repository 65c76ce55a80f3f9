/*
 * Describes one file for a multipart upload by its path, MIME type and form field name, and logs
 * all three at debug level when constructed.
 */
package com.norsaria.restgapigo.restclient

import android.util.Log

class MultipartFile(val filePath: String, val fileMimeType: String, val fileField: String) {
    val TAG = "MultipartFile"

    init {
        Log.println(Log.DEBUG, TAG, "File path : " + filePath + ", mime type : " + fileMimeType + ", file field : " + fileField)
    }
}
