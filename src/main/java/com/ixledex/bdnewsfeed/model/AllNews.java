/*
 * Carries one news item's list fields from the server response, all as strings, into the screens
 * that show it; being Serializable it can travel as an Intent extra, as the details screen
 * receives it. Only details can change after construction, through setDetails.
 */
package com.ixledex.bdnewsfeed.model;

import java.io.Serializable;

/**
 * One news item as the server lists it. The details come later, from the single-news request.
 */
public class AllNews implements Serializable {
    /**
     * Counts such as view and comment are kept as text, not numbers, so "1200" stays "1200" until
     * shown.
     */
    private String news_id, source_id, source_logo, title, url, date_time, media, view, comment, summary;
    /**
     * Starts as the empty string, so getDetails returns "" rather than null before details have
     * been set.
     */
    private String details = "";

    public AllNews(String news_id, String source_id, String source_logo, String title, String url,
                   String date_time, String media, String view, String comment, String summary) {
        this.news_id = news_id;
        this.source_id = source_id;
        this.source_logo = source_logo;
        this.title = title;
        this.url = url;
        this.date_time = date_time;
        this.media = media;
        this.view = view;
        this.comment = comment;
        this.summary = summary;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getSource_logo() {
        return source_logo;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getMedia() {
        return media;
    }

    public String getView() {
        return view;
    }

    public String getComment() {
        return comment;
    }

    public String getSummary() {
        return summary;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
