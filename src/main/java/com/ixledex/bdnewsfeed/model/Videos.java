/*
 * Holds one video entry as strings; screens read the id, title, uploader and thumbnail through the
 * getters.
 */
package com.ixledex.bdnewsfeed.model;

/**
 * One YouTube video as the server lists it.
 */
public class Videos {
    private String youtube_video_id, youtube_id, title, thumbnail_url, uploader, eDate;

    public Videos(String youtube_video_id, String youtube_id, String title, String thumbnail_url, String uploader, String eDate) {
        this.youtube_video_id = youtube_video_id;
        this.youtube_id = youtube_id;
        this.title = title;
        this.thumbnail_url = thumbnail_url;
        this.uploader = uploader;
        this.eDate = eDate;
    }

    /**
     * Returns youtube_id, not youtube_video_id; the two are separate constructor arguments and
     * only youtube_id is exposed.
     */
    public String getYoutubeId() {
        return youtube_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUploader() {
        return uploader;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }
}
