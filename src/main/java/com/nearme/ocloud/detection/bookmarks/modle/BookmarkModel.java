/*
 * Holds one browser bookmark; only type can be read back, while id, title and url have setters
 * alone.
 */
package com.nearme.ocloud.detection.bookmarks.modle;

/**
 * 浏览器书签
 */
public class BookmarkModel {
    private int id;
    private String title;
    private String url;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
