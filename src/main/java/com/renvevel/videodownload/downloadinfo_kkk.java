/*
 * Holds one download entry: an id, a URL, a title and, through the second constructor, the
 * original URL. Each constructor leaves the field it doesn't take at its default, so id is 0 or
 * original_url is null.
 */
package com.renvevel.videodownload;

public class downloadinfo_kkk {


    private int id;
    private String url;
    private String original_url;
    private String title;



    public downloadinfo_kkk(int id,String url,String title) {
        this.id=id;
        this.url=url;
        this.title=title;
    }
    public downloadinfo_kkk(String url,String title,String original_url) {

        this.url=url;
        this.title=title;
        this.original_url=original_url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginal_url() {
        return original_url;
    }
}
