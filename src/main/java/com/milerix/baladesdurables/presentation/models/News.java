package com.milerix.baladesdurables.presentation.models;

import java.io.Serializable;

/**
 * A news list item. The date is a timestamp in seconds.
 */
public class News implements Serializable {

    private int id;
    private String title;
    private String picture;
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

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
