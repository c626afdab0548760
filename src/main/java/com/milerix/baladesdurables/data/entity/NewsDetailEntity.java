package com.milerix.baladesdurables.data.entity;

/**
 * A full news article as "news?id=" sends it. The date is a timestamp in seconds.
 */
public class NewsDetailEntity {

    private int id;
    private String title;
    private String picture;
    private String content;
    private String url;
    private int date;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getDate() {
        return date;
    }
}
