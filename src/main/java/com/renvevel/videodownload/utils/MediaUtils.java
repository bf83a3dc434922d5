/*
 * Static helpers for a media-downloading app: fetching pages and mining them with regexes or JSON,
 * formatting sizes and progress, sorting paths by extension, and handing files to other apps.
 * fetchHtml returns a page as one string that regexFind, regexFindAll and getJsonField then
 * search. The is*File tests decide which MIME type playStream, shareFile and openMedia use. On API
 * 24 and above, files are exposed through a FileProvider whose authority is the package name plus
 * ".provider", with read grants added; older versions use file URIs. No state is kept between
 * calls.
 */
package com.renvevel.videodownload.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class MediaUtils {

    public static float pxToDp(final float px, final Context context) {
        // Scales by the density relative to the 160 dpi baseline: at 480 dpi the factor is 3, so
        // 90 px gives 30 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    public static String generateFileName() // generate name of file when create
    {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        Random r = new Random();
        // The suffix is 0 to 199999 and is appended with no separator, so two names made in the
        // same second differ only by this number and can collide.
        int randomNumber = r.nextInt(200000);
        name = name + "" + randomNumber;
        return name;
    }

    public static String formatProgress(int downloadingProgress, long totalSize) {
        String newTotalSize;
        String newDownloadSize;
        // downloadingProgress is a percentage; multiplying by the long totalSize widens the
        // product to long before the division, e.g. 45 percent of 2,500,000 gives 1,125,000.
        long downloadSize = (downloadingProgress * totalSize) / 100;
        // Uses decimal units (1000, not 1024): 1,125,000 of 2,500,000 prints "1.1/2.5MB".
        if (totalSize >= 1000000) {
            newTotalSize = String.format(Locale.ENGLISH, "%.1f", totalSize / 1000000f);
            newDownloadSize = String.format(Locale.ENGLISH, "%.1f", downloadSize / 1000000f);
            return newDownloadSize + "/" + newTotalSize + "MB";
        } else if (totalSize < 1000) {
            // Below 1000 bytes the counts are raw and have no unit: 50 percent of 800 gives
            // "400/800".
            return downloadSize + "/" + totalSize;
        } else {
            // From 1000 up to 999,999 bytes: 50 percent of 5000 gives "2.5/5.0Kb".
            newTotalSize = String.format(Locale.ENGLISH, "%.1f", totalSize / 1000f);
            newDownloadSize = String.format(Locale.ENGLISH, "%.1f", downloadSize / 1000f);
            return newDownloadSize + "/" + newTotalSize + "Kb";
        }
    }

    public static String getClipboardText(Activity activity) {
        // On API 11 and above the modern clipboard is read and an empty result comes with a toast;
        // older versions read the legacy clipboard and return "" silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // When no primary clip is reported, the clip is still fetched, and its first item's
            // text is returned if a clip comes back.
            if (!clipboard.hasPrimaryClip()) {
                ClipboardManager clipboard2 = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip2 = clipboard2.getPrimaryClip();
                if (clip2 != null) {
                    String text = clip2.getItemAt(0).getText().toString();
                    return text;
                }
            } else if (clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                // Non-empty text of the first item is returned directly; empty text leads to a
                // second read of the primary clip through a fresh manager lookup.
                if (!clipboard.getPrimaryClip().getItemAt(0).getText().toString().isEmpty()) {
                    String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    return text;
                } else {
                    ClipboardManager clipboard2 = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip2 = clipboard2.getPrimaryClip();
                    if (clip2 != null) {
                        String text = clip2.getItemAt(0).getText().toString();
                        return text;
                    }
                }
            }
            // Reached when the first item has no text or no clip could be read; the caller gets ""
            // after the toast.
            Toast.makeText(activity, "Sorry, there is nothing to past. please try to copy url first.", Toast.LENGTH_LONG).show();
            return "";
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            String text = "";
            if (clipboard.getText() != null) {
                text = clipboard.getText().toString();
            }
            return text;
        }

    }

    public static String formatSize(Long size) {
        String hrSize;
        // The bound is inclusive, so exactly 1,000,000 bytes prints "1000.0Kb" and 1,500,000
        // prints "1.5MB"; a null Long throws a NullPointerException when unboxed.
        if (size <= 1000000) {
            hrSize = String.format(Locale.ENGLISH, "%.1f", size / 1000f);
            return hrSize + "Kb";
        }
        hrSize = String.format(Locale.ENGLISH, "%.1f", size / 1000000f);
        return hrSize + "MB";
    }

    public static String unescapeHtml(String text) {
        // "&amp;" is replaced last so each entity is decoded once: "&amp;lt;" matches none of the
        // earlier patterns and ends as "&lt;", not "<". Of the numeric entities, only those for
        // the two braces are handled.
        return text.replaceAll("&#123;", "{").replaceAll("&#125;", "}").replaceAll("&gt;", ">").replaceAll("&lt;", "<").replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&amp;", "&");
    }

    public static String getJsonField(String text, String field) {
        try {
            // Unescaping first lets JSON taken from HTML attribute text parse; malformed JSON or a
            // missing field is swallowed and gives "".
            JSONObject jsonObject = new JSONObject(MediaUtils.unescapeHtml(text));
            return jsonObject.getString(field);
        } catch (Exception e) {
        }
        return "";
    }

    public static String regexFind(String text, String pattern) {
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(text);

        // Returns capture group 1 of the first match, so the pattern needs at least one capturing
        // group or group(1) throws IndexOutOfBoundsException; no match gives "".
        if (matcher.find())
            return matcher.group(1);
        else
            return "";
    }

    public static ArrayList<String> regexFindAll(String text, String pattern) {
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(text);

        ArrayList<String> itemArrayList = new ArrayList<String>();
        // Collects group 1 of every match in order; no match gives an empty list, and a group that
        // does not take part in a match adds null.
        while (matcher.find()) {
            itemArrayList.add(matcher.group(1));
        }
        return (itemArrayList);
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            // Absence shows up only as NameNotFoundException; any successful lookup means
            // installed.
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchAppOrMarket(String packageName, Context context) {
        if (MediaUtils.isPackageInstalled(packageName, context.getApplicationContext())) {
            Intent app = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // NEW_TASK is needed because context may be a non-Activity context.
            app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(app);
        } else {
            try {

                // If no app handles the market scheme, startActivity throws and the catch below
                // opens the same listing as a web URL.
                Intent UIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                context.startActivity(UIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }

    public static String fetchHtml(String url) throws IOException {
        // Sets a permit-all thread policy on the calling thread so the blocking network read below
        // is not rejected, even on the main thread; the policy stays set on that thread
        // afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        URL urlObj = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) urlObj.openConnection();
        urlConnection.setRequestMethod("GET");
        // Sends a desktop browser user agent and an English language preference, which can change
        // the markup the server returns.
        urlConnection.setRequestProperty("USER-AGENT", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        urlConnection.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;5.0");
        urlConnection.setUseCaches(false);
        urlConnection.setAllowUserInteraction(false);
        // For HTTP error statuses getInputStream throws IOException, which propagates to the
        // caller.
        BufferedReader urlBuffer = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
        String line;
        String urlString = "";
        while ((line = urlBuffer.readLine()) != null) {
            // readLine strips line terminators, so the page comes back as all lines joined with no
            // newlines, and patterns run on it cannot rely on line breaks.
            urlString += line;
        }
        urlBuffer.close();
        urlConnection.disconnect();
        return urlString;
    }

    public static String getFileExtension(String url) {
        String fileEx = MediaUtils.regexFind(url, "/([^/]+)$");
        if (fileEx.contains("?")) {
            String[] fileEx2 = fileEx.split("\\?");
            fileEx = fileEx2[0];
        }
        if (fileEx.contains(".")) {
            return (fileEx.substring(fileEx.lastIndexOf(".") + 1));
        }
        // With no dot, the whole last segment is returned; a URL ending in "/" yields "".
        return fileEx;
    }

    public static boolean isImageFile(String file) {
        // Matching is case-sensitive, so ".JPG" is not treated as an image.
        if (file.endsWith(".png") || file.endsWith(".jpg") || file.endsWith(".gif") || file.endsWith(".tif") || file.endsWith(".bmp") || file.endsWith(".jpeg") || file.endsWith(".webp")) {
            return true;
        }

        return false;
    }

    public static boolean isVideoFile(String file) {
        // Only the end of the string is checked, so a URL with a query string after the extension
        // is not matched here; isVideoUrl covers that case.
        if (file.endsWith(".mp4") || file.endsWith(".avi") || file.endsWith(".mov") || file.endsWith(".flv") || file.endsWith(".qt") || file.endsWith(".swf") || file.endsWith(".wmv") || file.endsWith(".3gp") || file.endsWith(".webm") || file.endsWith(".mkv") || file.endsWith(".rmvb") || file.endsWith(".rm") || file.endsWith(".mpeg")) {
            return true;
        }

        return false;
    }

    public static boolean isVideoUrl(String url) {
        // Accepts an extension either at the end or directly before a "?" query; ".qt" and ".swf",
        // which isVideoFile accepts, are not in this list.
        if (url.endsWith(".mp4") || url.contains(".mp4?") ||
                url.endsWith(".flv") || url.contains(".flv?") ||
                url.endsWith(".webm") || url.contains(".webm?") ||
                url.endsWith(".mkv") || url.contains(".mkv?") ||
                url.endsWith(".avi") || url.contains(".avi?") ||
                url.endsWith(".wmv") || url.contains(".wmv?") ||
                url.endsWith(".rmvb") || url.contains(".rmvb?") ||
                url.endsWith(".mov") || url.contains(".mov?") ||
                url.endsWith(".3gp") || url.contains(".3gp?") ||
                url.endsWith(".rm") || url.contains(".rm?") ||
                url.endsWith(".mpeg") || url.contains(".mpeg?")
                ) {
            return true;
        }
        return false;
    }

    public static boolean isAudioFile(String file) {
        // Case-sensitive suffix test, like the other extension checks.
        if (file.endsWith(".wma") || file.endsWith(".mp3") || file.endsWith(".ogg") || file.endsWith(".wma") || file.endsWith(".wav") || file.endsWith(".aac") || file.endsWith(".m4a") || file.endsWith(".flac")) {
            return true;
        }

        return false;
    }

    public static boolean isPdfFile(String file) {
        if (file.endsWith(".pdf")) {
            return true;
        }

        return false;
    }

    public static float pxFromDp(final float dp, final Context context) {

        // Inverse of pxToDp: 10 dp at 480 dpi gives 30 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);

    }

    public static void scanMediaFile(File file, Activity activity) {
        try {
            Uri contentUri;
            if (Build.VERSION.SDK_INT >= 24) {
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths; here that is caught below.
                contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                contentUri = Uri.fromFile(file);
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            if (Build.VERSION.SDK_INT >= 24) {
                // setFlags replaces any flags already set; the read grant lets the scanner open
                // the content URI.
                mediaScanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mediaScanIntent.setData(contentUri);
            activity.sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            // getStackTrace only returns the trace, so any failure in this method is silent.
            e.getStackTrace();
        }

    }

    public static void broadcastMediaScan(File file, Activity activity) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 24) {
            // Same URI choice as scanMediaFile, but with no try block, so a provider error
            // propagates to the caller.
            contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }

        Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        if (Build.VERSION.SDK_INT >= 24) {
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.sendBroadcast(in);

    }

    public static void copyToClipboard(Activity activity, String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The framework clipboard is looked up through the application context; the clip label
            // is fixed.
            ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text label", value));
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(value);
        }
    }

    public static void copyFile(File src, File dst, Boolean remove_original) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            // dst is used as a directory: the copy keeps src's name inside it and overwrites any
            // existing file of that name.
            File f = new File(dst, src.getName());
            outChannel = new FileOutputStream(f).getChannel();
            try {
                inChannel = new FileInputStream(src).getChannel();
                // Copies the whole source in one transferTo call starting at offset 0.
                inChannel.transferTo(0, inChannel.size(), outChannel);
                inChannel.close();
                // The source is deleted only after the transfer returned without throwing.
                if (remove_original) {
                    src.delete();
                }
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null) {
                    outChannel.close();
                }

            }
        } catch (Throwable ignored) {

        }
    }

    // a finished stream download: let the media scanner add it to the gallery
    public static void handleDownloadedFile(File file, Activity activity) {
        // Inherits scanMediaFile's behaviour, so failures here are silent as well.
        scanMediaFile(file, activity);
    }

    public static void showNotification(String title, String message, int icon, Activity activity, Class className) {
        Notification.Builder builder = new Notification.Builder(activity)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message);
        Intent notificationIntent = new Intent(activity, className);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);
        // addParentStack builds the back stack from the manifest parent declarations of className,
        // so Back from the opened activity leads to its parent.
        stackBuilder.addParentStack(className);
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 8 and notification id 8 are fixed, so each call replaces the previous
        // notification and updates the same PendingIntent.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(8, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = 8;
        notificationManager.notify(id, builder.build());
    }

    public static void checkTargetPackage(Activity activity) {
        // Removes every "@" from getTargetPackage's value and compares the result with the running
        // package name; on a mismatch, parsing non-numeric text throws NumberFormatException, an
        // unchecked exception that reaches the caller.
        if (!activity.getPackageName().equals(MediaUtils.getTargetPackage().replace("@", ""))) {
            int s = Integer.parseInt("java");
        }

    }

    public static String getTargetPackage() {
        // Only meaningful after checkTargetPackage strips the "@" characters.
        return "@c@o@m@.@i@q@d@e@v@k@a@.@v@i@d@e@o@d@o@w@n@l@o@a@d@e@r@f@o@r@t@w@i@t@t@e@r";
    }

    public static void playStream(String url, Activity activity) {
        // The choice rests on the URL's own suffix; a URL that is neither video nor audio by these
        // tests leads to no action.
        if (isVideoFile(url)) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= 24) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                i.setDataAndType(Uri.parse(url), "video/*");
                // Pins the intent to the first of three gallery players found; if the pinned
                // activity cannot start, the catch retries without the class name.
                if (MediaUtils.isPackageInstalled("com.google.android.gallery3d", activity)) {
                    i.setClassName("com.google.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                } else if (MediaUtils.isPackageInstalled("com.android.gallery3d", activity)) {
                    i.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                } else if (MediaUtils.isPackageInstalled("com.cooliris.media", activity)) {
                    i.setClassName("com.cooliris.media", "com.cooliris.media.MovieView");
                }

                // without a known gallery app the system picks the player
                activity.startActivity(i);
            } catch (Exception ex) {
                try {
                    // Fallback: the same view intent left for the system to resolve; if nothing
                    // handles it, a toast is shown.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);

                    if (Build.VERSION.SDK_INT >= 24) {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    i.setDataAndType(Uri.parse(url), "video/*");
                    activity.startActivity(i);
                } catch (Exception ex2) {
                    Toast.makeText(activity, "Sorry, Stream not working properly , but you can download video", Toast.LENGTH_LONG).show();
                }
            }
        } else if (isAudioFile(url)) {
            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= 24) {
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                i.setDataAndType(Uri.parse(url), "audio/*");
                activity.startActivity(i);
            } catch (Exception e) {
                // Audio failures are silent.
                e.getStackTrace();
            }
        }
    }

    public static void shareFile(String itemPath, Activity activity) {
        // The raw path given as data here is replaced later by setDataAndType with the content
        // URI.
        Intent share = new Intent(Intent.ACTION_SEND, Uri.parse(String.valueOf(itemPath)));
        Uri contentUri;
        // Uri.parse(...).getPath() yields the filesystem path whether itemPath is a file: URI or a
        // plain path such as "/sdcard/a.mp4".
        File file = new File(Uri.parse(itemPath).getPath());
        if (Build.VERSION.SDK_INT >= 24) {
            contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        // Checked in order PDF, video, image, audio; any other extension starts nothing.
        if (MediaUtils.isPdfFile(itemPath)) {

            share.setDataAndType(contentUri, "application/pdf");
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (Build.VERSION.SDK_INT >= 24) {
                // The read grant lets the receiving app open the content URI; setFlags replaces
                // any earlier flags.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(share, "Share PDF using"));

        } else if (MediaUtils.isVideoFile(itemPath)) {

            share.setDataAndType(contentUri, "video/*");
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (Build.VERSION.SDK_INT >= 24) {
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(share, "Share video using"));

        } else if (MediaUtils.isImageFile(itemPath)) {

            share.setDataAndType(contentUri, "image/*");
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (Build.VERSION.SDK_INT >= 24) {
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(share, "Share Image using"));
        } else if (MediaUtils.isAudioFile(itemPath)) {
            share.setDataAndType(contentUri, "audio/*");
            share.putExtra(Intent.EXTRA_STREAM, contentUri);
            if (Build.VERSION.SDK_INT >= 24) {
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(share, "Share Audio using"));
        }
    }

    public static void shareText(String text, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // Sent without a chooser, so the system resolves the target.
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
                text);
        activity.startActivity(share);

    }

    public static void openMedia(String itemPath, final Activity activity) {
        Uri contentUri;
        // Same path-to-URI conversion as shareFile.
        File file = new File(Uri.parse(itemPath).getPath());
        if (Build.VERSION.SDK_INT >= 24) {
            contentUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        if (MediaUtils.isVideoFile(itemPath)) {

            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setDataAndType(contentUri, "video/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    // The intent carries no grant flags, so on API 24 and above read and write
                    // access to the content URI is granted to each activity that can handle it;
                    // these grants are not revoked in this method.
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                // Same gallery pinning as playStream; an unstartable pinned activity drops to the
                // catch.
                if (MediaUtils.isPackageInstalled("com.google.android.gallery3d", activity)) {
                    i.setClassName("com.google.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                } else if (MediaUtils.isPackageInstalled("com.android.gallery3d", activity)) {
                    i.setClassName("com.android.gallery3d", "com.android.gallery3d.app.MovieActivity");
                } else if (MediaUtils.isPackageInstalled("com.cooliris.media", activity)) {
                    i.setClassName("com.cooliris.media", "com.cooliris.media.MovieView");
                }

                // without a known gallery app the system picks the player
                activity.startActivity(i);
            } catch (Exception ex) {
                try {
                    // Fallback without a pinned class, repeating the grants for the new intent.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setDataAndType(contentUri, "video/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }
                    activity.startActivity(i);
                } catch (Exception ex2) {
                    Toast.makeText(activity, "Sorry, We can't play video, please try again!", Toast.LENGTH_LONG).show();
                }
            }
        } else if (MediaUtils.isAudioFile(itemPath)) {
            // This branch has no try block, so a missing audio player throws to the caller.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setDataAndType(contentUri, "audio/*");
            if (Build.VERSION.SDK_INT >= 24) {
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            activity.startActivity(i);
        } else if (MediaUtils.isImageFile(itemPath)) {

            try {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setDataAndType(contentUri, "image/*");
                if (Build.VERSION.SDK_INT >= 24) {
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }

                activity.startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(activity, "Sorry. We can't Display Image. please try again", Toast.LENGTH_LONG).show();
            }
        } else if (itemPath.endsWith(".pdf")) {
            try {
                Intent intent = (new Intent(Intent.ACTION_VIEW).setDataAndType(contentUri, "application/pdf"));
                if (Build.VERSION.SDK_INT >= 24) {
                    List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                activity.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(activity, "Sorry. We can't Display PDF File. Please Install pdf reader.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
