/*
 * Holds one comment row as strings, exposing only the poster, date and text that a comment list
 * needs.
 */
package com.ixledex.bdnewsfeed.model;

/**
 * One comment on a news item. The user's name is the email it was posted with.
 */
public class Comment {
    /**
     * All values are kept as given, including entryDate as unparsed text.
     */
    private String comment_id, news_id, u_id, u_email, comments, entryDate;

    public Comment(String comment_id, String news_id, String u_id, String u_email, String comments, String entryDate) {
        this.comment_id = comment_id;
        this.news_id = news_id;
        this.u_id = u_id;
        this.u_email = u_email;
        this.comments = comments;
        this.entryDate = entryDate;
    }

    /**
     * Returns the full stored email; nothing here shortens it.
     */
    public String getUsername() {
        return u_email;
    }

    public String getDate() {
        return entryDate;
    }

    public String getComment() {
        return comments;
    }
}
