package com.milerix.baladesdurables.presentation.models;

/**
 * A partner shown in the More tab: its logo and the link a tap opens.
 */
public class Partner {

    private int id;
    private String link;
    private String picture;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
