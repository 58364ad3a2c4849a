/*
 * Holds four strings and two boolean flags with plain getters and setters; nothing here parses or
 * checks the strings, such as the corner color.
 */
package com.dd.engine.bean;

public class ZxingBean {

    private String title;
    private String cornerColor;
    private String shape;
    private String prompt;
    /**
     * Both flags start false, the Java default for boolean fields, so an option left unset reads
     * as off.
     */
    private boolean light;
    private boolean album;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(String cornerColor) {
        this.cornerColor = cornerColor;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public boolean isLight() {
        return light;
    }

    public void setLight(boolean light) {
        this.light = light;
    }

    public boolean isAlbum() {
        return album;
    }

    public void setAlbum(boolean album) {
        this.album = album;
    }
}
