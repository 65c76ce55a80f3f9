/*
 * Holds shared helpers: integer codes for JSON field names reachable through fieldMap, a stream
 * copy routine, and an AsyncTask that downloads an image into an ImageView. GetBitmap tags the
 * view with a position as soon as it is created. When the download finishes, it shows the bitmap
 * only if that tag still matches. This way a list row that was reused for another item does not
 * show a stale picture.
 */
package com.norsaria.moreapps.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    
    /* ******************************
	 *          Constantes          *
	 * ******************************
	 */
    public static final int ID              = 0;
    public static final int COLOR_TEXT      = 1;
    public static final int PICTO_URL       = 2;
    public static final int COLOR_BACKGROUND = 3;
    public static final int NAME            = 4;
    public static final int ADVANCED        = 5;
    public static final int STORE_URL       = 6;
    public static final int VERSION         = 7;
    
    /**
     * Read-only lookup from JSON field name to the codes above, for example "store_url" gives 6.
     * An unknown name gives null from get.
     */
    public static final Map<String, Integer> fieldMap;

    static {
        Map<String, Integer> aMap = new HashMap<String, Integer>();
        aMap.put("id", ID);
        aMap.put("color_text", COLOR_TEXT);
        aMap.put("picto_url", PICTO_URL);
        aMap.put("color_background", COLOR_BACKGROUND);
        aMap.put("name", NAME);
        aMap.put("advanced", ADVANCED);
        aMap.put("store_url", STORE_URL);
        aMap.put("version", VERSION);
        // The unmodifiable wrapper makes put throw UnsupportedOperationException, so the shared
        // static map cannot change after class initialisation.
        fieldMap = Collections.unmodifiableMap(aMap);
    }

    /* *************************************
	 *               Fonctions             *
	 * *************************************
	 */
    
    /**
     * This function copies an input stream into an output stream
     * @param input : In stream
     * @param output : Out stream
     */
    public static void CopyStream(InputStream input, OutputStream output) {
        try {
            // Copies in 1024-byte chunks until read returns -1, writing only the rb bytes actually
            // read. Any exception ends the copy without reporting it, and neither stream is closed
            // here.
            byte[] buffer = new byte[1024];
            while (true) {
                int rb = input.read(buffer, 0, 1024);
                if (rb == -1)
                    break;
                output.write(buffer, 0, rb);
            }
        } catch(Exception ex) {
        }
    }

    public static class GetBitmap extends AsyncTask<Void,Bitmap,Bitmap> {

        private String          url;
        private ImageView       ivPic;
        private int             position;

        /**
         * Tagging the view and clearing its image happen in the constructor, before execute. The
         * old picture disappears at once, and onPostExecute has a position to compare against.
         */
        public GetBitmap(String url, ImageView ivPic, int position) {
            super();
            this.url = url;
            this.ivPic = ivPic;
            this.position = position;
            this.ivPic.setTag(position);
            this.ivPic.setImageBitmap(null);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // Runs on a background thread. Any exception, such as a malformed URL or a network
                // error, is logged and gives null. decodeStream also returns null when the data is
                // not a decodable image.
                bitmap = BitmapFactory.decodeStream(new URL(this.url).openConnection().getInputStream());
            }catch(Exception e){
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Only set the image if the view has not been reused for another position
            if (bitmap != null && (Integer) ivPic.getTag() == position) {
                this.ivPic.setImageBitmap(bitmap);
            }
        }
    }
}
