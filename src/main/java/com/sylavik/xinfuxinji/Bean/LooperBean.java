/*
 * News item kept in private fields behind plain getters and setters, unlike the public-field
 * holders around it; it is the only one here with an int id.
 */
package com.sylavik.xinfuxinji.Bean;

/**
 * 新闻
 */
public class LooperBean {
    /**
     * An id that is never set reads as 0, whereas an unset string field reads as null.
     */
    private int id;
    private String title;
    private String photo;
    private String details;
    private String intro;
    private String createTime;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
