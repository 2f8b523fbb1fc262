/*
 * Mutable bean for one image folder: setters fill id, name and cover path, while callers add
 * photos straight into the list getPhotos returns, which is created once and never replaced.
 */
package com.syvitix.pixeleffect.model;

import java.util.ArrayList;

/**
 * A device image folder and its photos, newest first.
 */
public class Album {
    private int id;
    private String name;
    private String coverPath;
    private final ArrayList<Photo> photos = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
