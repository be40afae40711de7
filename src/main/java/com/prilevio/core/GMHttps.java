/*
 * Sends one JSON POST over HttpURLConnection and reads the whole reply as UTF-8 text, turning
 * every failure into an empty string so callers never see an exception.
 */
package com.prilevio.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP helper. The JVM's standard proxy settings apply to every request.
 */
public class GMHttps {

    /**
     * Posts body to url and returns the reply's text, or "" when the request fails.
     */
    public static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connecting and reading each give up after 5 seconds, which throws into the catch
            // below and yields "".
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // getInputStream throws for an HTTP error status of 400 and up, so such a reply also
            // ends as "".
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs on success and failure alike, after the return value has been computed.
            if (conn != null) conn.disconnect();
        }
    }
}
