package com.milerix.baladesdurables.data.entity;

/**
 * A partner as the "partners" web service sends it.
 */
public class PartnerEntity {

    private int id;
    private String link;
    private String picture;

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getPicture() {
        return picture;
    }
}
