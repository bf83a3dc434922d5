/*
 * Downloads a url to a file in one of two ways. enqueueDownload hands the job to the system
 * DownloadManager, with one flag setting its visibility in the downloads list and in
 * notifications, and returns the id the manager assigns. startBackgroundDownload instead fetches
 * the whole body on an AsyncTask and appends it to the file at the given path.
 */
package com.renvevel.videodownload.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class DownloadHelper {
    public static Long enqueueDownload(Activity activity, String url, String filePath, Boolean showInSystemDownloads) {
        DownloadManager downloadManager = null;

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setDestinationUri(Uri.fromFile(new File(android.net.Uri.parse(filePath).getPath())));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
        }

        // When shown, the notification stays after completion; when hidden, no notification
        // appears.
        if (showInSystemDownloads) {
            request.setVisibleInDownloadsUi(true);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
        } else {
            request.setVisibleInDownloadsUi(false);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
        }

        String fileName = UrlHelper.getFileName(filePath);

        request.setTitle(fileName);
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        return downloadManager.enqueue(request);
    }

    public static void startBackgroundDownload(String url, String path) {
        // Parameters reach doInBackground in order: index 0 is the source url, index 1 the target
        // path.
        new DownloadTask().execute(url, path);
    }

    static class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... f_url) {
            try {
                // Lifts StrictMode limits on the worker thread so network and disk work there are
                // not flagged.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                URL url = new URL(f_url[0]);

                BufferedInputStream bis = new BufferedInputStream(url.openStream());
                ByteArrayOutputStream bas = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int read = 0;
                while (-1 != (read = bis.read(buffer))) {
                    bas.write(buffer, 0, read);
                }

                bas.close();
                bis.close();

                byte[] mfileData = bas.toByteArray();

                // Appends the downloaded bytes to the target file
                FileOutputStream fos = new FileOutputStream(new File(Uri.parse(f_url[1]).getPath()), true);
                fos.write(mfileData);
                fos.close();

                return "done";
            } catch (IOException e) {
                e.printStackTrace();
            }

            return "";
        }

        @Override
        public void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
