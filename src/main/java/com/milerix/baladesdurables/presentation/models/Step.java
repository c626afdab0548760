package com.milerix.baladesdurables.presentation.models;

import java.io.Serializable;
import java.util.UUID;

/**
 * One step of a walk. Serializable because it travels inside a Walk in bundles. Besides the server
 * data it carries the audio player state of its row (playing, position and duration in ms).
 */
public class Step implements Serializable {

    private int id;
    private String title;
    private String url;
    private String picture;
    private String description;
    /**
     * Set when the description was saved to a file for offline use; it then takes precedence over
     * description.
     */
    private String descriptionPath;
    private String soundtrack;
    private double lat;
    private double lng;
    /**
     * Position of the step in its walk, starting at 1.
     */
    private int order;
    private boolean isPlaying;
    private int timePlayer;
    private int duration;
    /**
     * Identifies this step object on the map: Utils.idWalkMarker maps each marker to it.
     */
    private UUID uniqueId = UUID.randomUUID();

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionPath() {
        return descriptionPath;
    }

    public void setDescriptionPath(String descriptionPath) {
        this.descriptionPath = descriptionPath;
    }

    public String getSoundtrack() {
        return soundtrack;
    }

    public void setSoundtrack(String soundtrack) {
        this.soundtrack = soundtrack;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getTimePlayer() {
        return timePlayer;
    }

    public void setTimePlayer(int timePlayer) {
        this.timePlayer = timePlayer;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
