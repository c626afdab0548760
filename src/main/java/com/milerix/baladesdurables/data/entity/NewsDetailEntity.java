package com.milerix.baladesdurables.data.entity;

/**
 * A full news article as "news?id=" sends it: a news item with its content and URL.
 */
public class NewsDetailEntity extends NewsEntity {

    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
