package com.milerix.baladesdurables.presentation.models;

import java.io.Serializable;

/**
 * A full news article. Serializable because it travels in the "extra_news" argument. The date is a
 * timestamp in seconds.
 */
public class NewsDetail implements Serializable {

    private int id;
    private String title;
    private String picture;
    private String content;
    private String url;
    private int date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
