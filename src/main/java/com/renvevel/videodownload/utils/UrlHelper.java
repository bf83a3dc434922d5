package com.renvevel.videodownload.utils;

import android.webkit.MimeTypeMap;

import java.util.ArrayList;

public class UrlHelper {

    // the first web address in a text, "" when there is none
    public static String extractUrl(String text) {
        return MediaUtils.regexFind(text, "(https?://[^\\s\"'<>]+)");
    }

    // last path segment of an address or a file path, without protocol, host and query
    private static String lastSegment(String url) {
        return MediaUtils.regexFind(url.split("\\?")[0].replaceFirst("^\\w+://[^/]*", ""), "([^/]+)$");
    }

    public static String getFileName(String url) {
        String name = lastSegment(url);
        return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    // ".ext" of the address' last path segment, "" when it has none
    public static String getFileExtension(String url) {
        String name = lastSegment(url);
        return name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
    }

    public static String extensionFromMime(String mimetype) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
        return extension != null ? "." + extension : null;
    }

    public static String getUserAgent(String kind) {
        if (kind.equals("mobile")) {
            return "Mozilla/5.0 (Linux; Android 5.0; Nexus 5 Build/LPX13D) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/38.0.2125.102 Mobile Safari/537.36";
        }
        return "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36";
    }

    // the URI lines of an m3u8 playlist: its streams, or its segments
    public static ArrayList<String> parseM3u8Segments(String playlist) {
        ArrayList<String> links = new ArrayList<>();
        if (playlist != null) {
            for (String line : playlist.split("\n")) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    links.add(line.trim());
                }
            }
        }
        return links;
    }
}
