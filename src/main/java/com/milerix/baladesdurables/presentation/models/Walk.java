package com.milerix.baladesdurables.presentation.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.milerix.baladesdurables.data.manager.WalkConverters;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A walk as the screens use it. Serializable because it travels in bundles. It is also the Room
 * entity of downloaded walks: one row per walk id, its lists stored as JSON through WalkConverters.
 */
@Entity(tableName = "walk")
@TypeConverters(WalkConverters.class)
public class Walk implements Serializable {

    @PrimaryKey
    private int id;
    private String title;
    private String description;
    private double lat;
    private double lng;
    /**
     * Metres between the user and the walk, as computed by the server.
     */
    private double distanceFromUser;
    /**
     * Length of the walk in metres.
     */
    private double distance;
    /**
     * Duration of the walk in minutes.
     */
    private int duration;
    /**
     * Last update of the walk, "yyyy-MM-dd hh:mm:ss".
     */
    private String date;
    /**
     * Red, green and blue, 0 to 255 each.
     */
    private List<Integer> color;
    private String mainPicture;
    private String mainPictureId;
    private int stepCount;
    private ArrayList<Gallery> pictures;
    private ArrayList<Step> steps;
    private List<GPSPoint> gpsPoints;
    private DownloadedWalkState downloadedWalkState = DownloadedWalkState.NONE;
    private boolean fav;
    @Ignore
    private boolean loading;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public double getDistanceFromUser() {
        return distanceFromUser;
    }

    public void setDistanceFromUser(double distanceFromUser) {
        this.distanceFromUser = distanceFromUser;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Integer> getColor() {
        return color;
    }

    public void setColor(List<Integer> color) {
        this.color = color;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public void setMainPicture(String mainPicture) {
        this.mainPicture = mainPicture;
    }

    public String getMainPictureId() {
        return mainPictureId;
    }

    public void setMainPictureId(String mainPictureId) {
        this.mainPictureId = mainPictureId;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public ArrayList<Gallery> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<Gallery> pictures) {
        this.pictures = pictures;
    }

    public ArrayList<Step> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<Step> steps) {
        this.steps = steps;
    }

    public List<GPSPoint> getGpsPoints() {
        return gpsPoints;
    }

    public void setGpsPoints(List<GPSPoint> gpsPoints) {
        this.gpsPoints = gpsPoints;
    }

    public DownloadedWalkState getDownloadedWalkState() {
        return downloadedWalkState;
    }

    public void setDownloadedWalkState(DownloadedWalkState downloadedWalkState) {
        this.downloadedWalkState = downloadedWalkState;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    /**
     * Shows the row's progress bar in the walk list.
     */
    public boolean isLoading() {
        return loading;
    }
}
