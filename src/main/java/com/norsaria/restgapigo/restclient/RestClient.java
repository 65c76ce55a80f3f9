package com.norsaria.restgapigo.restclient;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client of the WebServiceAPI. Every request returns the JSON object of the reply, or null
 * when the server cannot be reached or the reply is not a JSON object. Replies with an HTTP error
 * status are read too, because the API carries its errors in the JSON "code" and "error".
 */
public class RestClient {

    private static final String TAG = "RestClient";
    /**
     * Milliseconds, used as both connect and read timeout for GET and form POST. The multipart
     * request takes its own timeout.
     */
    private static final int TIMEOUT = 20000;

    /**
     * MD5 of the UTF-8 bytes of a text, used to sign requests.
     *
     * @param s the text.
     * @return 32 lower-case hexadecimal digits.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes and %032x pads them back, so a digest starting
            // with 0x0f still gives 32 digits. Signum 1 keeps the value positive.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected. It is rethrown
            // unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET request.
     *
     * @param url the full URL, query included.
     * @return the JSON reply, or null.
     */
    public static JSONObject connectGet(String url) {
        return toJSON(connectGetWithStringResponse(url));
    }

    /**
     * GET request returning the raw body.
     *
     * @param url the full URL, query included.
     * @return the body, or null when the server cannot be reached.
     */
    public static String connectGetWithStringResponse(String url) {
        try {
            return read(open(url, TIMEOUT));
        } catch (IOException e) {
            Log.e(TAG, "GET " + url, e);
            // A timeout also ends here and gives null.
            return null;
        }
    }

    /**
     * POST request of a form.
     *
     * @param url    the full URL, query included.
     * @param params the fields, each "key=value", split at the first "=". Empty ones are skipped.
     * @return the JSON reply, or null.
     */
    public static JSONObject connectPost(String url, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (String param : params) {
                if (param == null || param.isEmpty()) {
                    continue;
                }
                // Splits at the first '=' only, so "k=a=b" sends key k with value "a=b". A param
                // without '=' is sent with an empty value.
                int separator = param.indexOf('=');
                String key = separator < 0 ? param : param.substring(0, separator);
                String value = separator < 0 ? "" : param.substring(separator + 1);
                // URLEncoder turns a space into '+' and escapes '&' and '=', so "b c&d" is sent as
                // "b+c%26d" and cannot split the field list.
                body.append(body.length() > 0 ? "&" : "").append(encode(key)).append('=').append(encode(value));
            }
            HttpURLConnection connection = open(url, TIMEOUT);
            // With output enabled, HttpURLConnection sends a POST instead of a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            // The body must be fully written and closed before read asks for the response code.
            out.close();
            return toJSON(read(connection));
        } catch (IOException e) {
            Log.e(TAG, "POST " + url, e);
            return null;
        }
    }

    /**
     * POST request of a multipart form: one text part per param, one file part per file.
     *
     * @param url     the full URL, query included.
     * @param timeout connect and read timeout in milliseconds.
     * @param files   the files.
     * @param params  the text fields.
     * @return the JSON reply, or null.
     */
    public static JSONObject multipartRequest(String url, int timeout, List<MultipartFile> files, List<PostParam> params) {
        // The boundary must not occur inside any text value or file. The current time keeps it
        // varying between requests.
        String boundary = "----RestClient" + System.currentTimeMillis();
        try {
            HttpURLConnection connection = open(url, timeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            for (PostParam param : params) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getName()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (MultipartFile file : files) {
                File source = new File(file.getFilePath());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getFileField()
                        + "\"; filename=\"" + source.getName() + "\"\r\nContent-Type: " + file.getFileMimeType()
                        + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(source);
                copy(in, out);
                in.close();
                // CRLF ends the file bytes before the next boundary line.
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing delimiter carries two trailing dashes and ends the body. It is written
            // even when there are no parts.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.close();
            return toJSON(read(connection));
        } catch (IOException e) {
            Log.e(TAG, "multipart " + url, e);
            return null;
        }
    }

    /**
     * Encodes a picture as Base64 JPEG, on one line.
     *
     * @param bmp the picture.
     * @return the Base64 text.
     */
    public static String encodeImage(Bitmap bmp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // NO_WRAP leaves out the line breaks Base64 adds every 76 characters by default, so the
        // text stays on one line.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static HttpURLConnection open(String url, int timeout) throws IOException {
        // Values such as dates with a time carry raw spaces; the signature was made over them as
        // they are, only the address sent is escaped.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // For statuses of 400 and above, getInputStream would throw. The error stream holds
            // the JSON with "code" and "error" instead.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream gives null when the reply has no body. This is then treated like an
            // unreachable server.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and on failure, including when getResponseCode throws.
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static JSONObject toJSON(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            // A JSON array or any non-object reply also ends here. The whole body is logged.
            Log.e(TAG, "Not a JSON object : " + body);
            return null;
        }
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
