/*
 * Describes one news category for selection screens: its id, Bangla name, image and a selected
 * flag that only setSelected changes.
 */
package com.ixledex.bdnewsfeed.model;

import java.io.Serializable;

/**
 * A news category. The English name comes only from the server's list; stored topics lack it.
 */
public class Topic implements Serializable {
    private String id, nameBn, nameEn, image;
    /**
     * Defaults to false; neither constructor sets it.
     */
    private boolean selected;

    public Topic(String id, String nameBn, String image) {
        // Delegates with nameEn set to "", so a topic built this way never holds null there.
        this(id, nameBn, "", image);
    }

    public Topic(String id, String nameBn, String nameEn, String image) {
        this.id = id;
        this.nameBn = nameBn;
        this.nameEn = nameEn;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getNameBn() {
        return nameBn;
    }

    public String getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
