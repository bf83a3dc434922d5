/*
 * Sends one HTTP request and returns the response body as a string, or "" on any failure. It sets
 * a desktop browser User-Agent and follows a single 301, 302 or 303 by reopening the connection at
 * the Location header. It then either writes the POST body and reads the reply, or reads the reply
 * directly for any other method.
 */
package com.renvevel.videodownload.utils;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequester {
    public static String sendRequest(String url, String method, String postDataString) {
        // Allows network calls on whichever thread calls this, including the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        StringBuilder responseStringBuilder = new StringBuilder("");

        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();

            // method is matched without case, so "post" and "POST" both take the POST path below.
            urlConnection.setRequestMethod(method.toUpperCase());

            String userAgent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";
            urlConnection.setRequestProperty("User-Agent", userAgent);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            HttpURLConnection.setFollowRedirects(true);

            // a POST sends its body first: asking for the response code would send it empty
            int httpCode = method.toLowerCase().equals("post") ? HttpURLConnection.HTTP_OK : urlConnection.getResponseCode();

            // Only these three codes lead to reopening; other codes fall through to reading, where
            // a code of 400 or more makes getInputStream throw and the method returns "".
            boolean redirect = httpCode != HttpURLConnection.HTTP_OK &&
                    (httpCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || httpCode == HttpURLConnection.HTTP_MOVED_PERM
                            || httpCode == HttpURLConnection.HTTP_SEE_OTHER);

            if (redirect) {
                // Only one hop is taken; the new connection gets 5500 ms connect and read
                // timeouts, which the first connection does not set.
                String newUrl = urlConnection.getHeaderField("Location");

                urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();

                urlConnection.setRequestMethod(method.toUpperCase());
                urlConnection.setReadTimeout(5500);
                urlConnection.setConnectTimeout(5500);

                urlConnection.setRequestProperty("User-Agent", userAgent);
                urlConnection.setUseCaches(false);
                urlConnection.setInstanceFollowRedirects(true);
                HttpURLConnection.setFollowRedirects(true);
            }

            if (method.toLowerCase().equals("post")) {
                try {
                    urlConnection.setDoOutput(true);

                    DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());

                    dataOutputStream.writeBytes(postDataString);
                    dataOutputStream.flush();
                    dataOutputStream.close();

                    // Reading the code here completes the exchange after the body is sent, before
                    // the reply is read.
                    urlConnection.getResponseCode();

                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    String line = null;
                    // POST lines are joined with no separator, while the other branch ends each
                    // line with "\n"; a two-line reply "a", "b" gives "ab" here and "a\nb\n"
                    // there.
                    while (( line = br.readLine() ) != null) {
                        responseStringBuilder.append(line);
                    }

                    br.close();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    urlConnection.disconnect();

                    return "";
                }
            } else {
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader((urlConnection.getInputStream())));

                    String strLine = null;
                    while ((strLine = bufferedReader.readLine()) != null) {
                        responseStringBuilder.append(strLine + "\n");
                    }

                    bufferedReader.close();
                    urlConnection.disconnect();
                } catch (Exception ex) {
                    urlConnection.disconnect();
                    return "";
                }
            }

            return responseStringBuilder.toString();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return "";
    }
}
