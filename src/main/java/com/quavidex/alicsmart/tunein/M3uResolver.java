/*
 * Fetches a playlist file over HTTP and returns the first stream URL in it, or null when the
 * request fails, the status is not 200 or no line holds a URL.
 */
package com.quavidex.alicsmart.tunein;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class M3uResolver {
    private Context context = null;

    public String resolveStreamUrl(String url) {
        try {
            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            // Only connecting is limited to 5000 ms; no read timeout is set here.
            conn.setConnectTimeout(5000);

            conn.setRequestMethod("GET");
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String lineString;
                while ((lineString = br.readLine()) != null) {
                    // Lines starting with # are skipped even when they contain a URL.
                    if (lineString.startsWith("#"))
                        continue;
                    if (lineString.length() > 0 && (lineString.startsWith("mms://") || lineString.startsWith("http://") || lineString.startsWith("https://"))) {
                        break;
                    } else if (lineString.contains("http://") || lineString.contains("https://")) {
                        lineString = lineString.substring(lineString.indexOf("http"));
                        break;
                    }
                }
                isr.close();
                br.close();
                // If no line matched, the loop ends with lineString null, so null is returned.
                return lineString;
            }
        } catch (SocketTimeoutException e) {
            Log.e("M3U", "dev SocketTimeoutException:" + e.toString());
            // A timeout returns this literal marker string instead of null, so callers can tell it
            // apart from other failures.
            return "sockettimeoutexception";
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("M3U", "dev:" + e.toString());
        }
        return null;
    }
}
