package com.milerix.baladesdurables.data.entity;

import java.util.List;

/**
 * A walk as the "walks" web service sends it. Gson fills the fields from the snake_case keys
 * (main_picture, steps_count, distance_from_user...). The light version may leave the step
 * descriptions and sounds out.
 */
public class WalkEntity {

    private int id;
    private String title;
    private String description;
    private double lat;
    private double lng;
    /**
     * Metres between the position sent and the walk; 0 when no position was sent.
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
     * Last update, "yyyy-MM-dd hh:mm:ss".
     */
    private String date;
    /**
     * Red, green and blue, 0 to 255 each.
     */
    private List<Integer> color;
    private String mainPicture;
    private String stepsCount;
    private List<GalleryEntity> pictures;
    private List<StepEntity> steps;
    private List<LayoutEntity> layout;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getDistanceFromUser() {
        return distanceFromUser;
    }

    public double getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public String getDate() {
        return date;
    }

    public List<Integer> getColor() {
        return color;
    }

    public String getMainPicture() {
        return mainPicture;
    }

    public String getStepsCount() {
        return stepsCount;
    }

    public List<GalleryEntity> getPictures() {
        return pictures;
    }

    public List<StepEntity> getSteps() {
        return steps;
    }

    public List<LayoutEntity> getLayout() {
        return layout;
    }

    /**
     * One step of the walk; order starts at 1.
     */
    public static class StepEntity {

        private int id;
        private String title;
        private String url;
        private String picture;
        private String description;
        private String soundtrack;
        private double lat;
        private double lng;
        private int order;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getPicture() {
            return picture;
        }

        public String getDescription() {
            return description;
        }

        public String getSoundtrack() {
            return soundtrack;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public int getOrder() {
            return order;
        }
    }

    /**
     * One point of the walk's path.
     */
    public static class LayoutEntity {

        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
