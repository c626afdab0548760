package com.milerix.baladesdurables.data.entity;

/**
 * A news list item as the "news" web service sends it. The date is a timestamp in seconds.
 */
public class NewsEntity {

    private int id;
    private String title;
    private String picture;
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

    public int getDate() {
        return date;
    }
}
