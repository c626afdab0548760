package com.milerix.baladesdurables.presentation.models;

/**
 * A full news article: a news item with its content and URL. Serializable (through News) because
 * it travels in the "extra_news" argument.
 */
public class NewsDetail extends News {

    private String content;
    private String url;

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
}
