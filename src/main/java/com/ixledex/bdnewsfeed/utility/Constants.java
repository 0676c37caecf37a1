/*
 * Shared string constants: preference keys, server endpoints, intent extra keys and local file
 * names. Endpoints ending in "=" are prefixes, and callers append a query value to them. For
 * example, ProfileFragment appends the user's UID to URL_POST_GETFAV.
 */
package com.ixledex.bdnewsfeed.utility;

public class Constants {
    //shared preference keys
    public static final String PREF_KEY_NEWS_ID = "prefNewsId";
    public static final String PREF_KEY_TOPIC = "prefTopics";
    public static final String PREF_KEY_TOPIC_IMAGE = "prefKeyImage";
    public static final String PREF_KEY_TOPIC_NAME = "prefKeyName";

    //url
    public static final String URL_BASE = "http://app-server.example/app/android/";
    public static final String URL_TOPIC_LIST = "http://app-server.example/app/android/get-categories.php";
    /**
     * The caller appends the category value.
     */
    public static final String URL_ALL_NEWS_LIST = "http://app-server.example/app/android/get-news.php?category=";
    public static final String URL_ALL_VIDEOS_LIST = "http://app-server.example/app/android/get-youtube-video.php";
    public static final String URL_TOP_NEWS_LIST = "http://app-server.example/app/android/get-top_news.php";
    /**
     * This endpoint and the two comment endpoints below expect a news id appended.
     */
    public static final String URL_ALL_NEWS_LIST_BY_NEWS_ID = "http://app-server.example/app/android/get-news-single.php?news_id=";
    public static final String URL_GET_COMMENT = "http://app-server.example/app/android/get-comments.php?news_id=";
    public static final String URL_POST_COMMENT = "http://app-server.example/app/android/post-comments.php?news_id=";
    /**
     * This and URL_RATE_US use the market scheme and are opened with ACTION_VIEW in
     * ProfileFragment.
     */
    public static final String URL_MORE_APP = "market://search?q=exampledeveloper";
    public static final String URL_RATE_US = "market://details?id=com.example.newsreader";
    /**
     * The three favourite endpoints take a user id appended after "u_id=".
     */
    public static final String URL_POST_FAV = "http://app-server.example/app/android/post-fav.php?u_id=";
    public static final String URL_POST_UNFAV = "http://app-server.example/app/android/post-unfav.php?u_id=";
    public static final String URL_POST_GETFAV = "http://app-server.example/app/android/get-fav.php?u_id=";
    public static final String URL_SHARE_APP = "https://play.google.com/store/apps/details?id=com.example.newsreader";

    //global keys
    public static final String EXTRA_KEY_ALL_NEWS = "allnews";
    public static final String EXTRA_KEY_CATEGORY = "extCategory";
    public static final String EXTRA_VIDEO = "youtubeid";

    //file name
    public static final String FILE_NAME_HOME_NEWS = "homenews.json";
    public static final String FILE_NAME_ALL_NEWS = "allnews.json";
    public static final String FILE_NAME_CATEGORY_NEWS = "categorynews.json";
    public static final String FILE_NAME_VIDEOS_NEWS = "allvideos";
    public static final String FILE_NAME_HOME_NEWS_DETAILS = "newsdetails.json";
}
