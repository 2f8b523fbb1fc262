/*
 * Mutable bean for one image: its numeric id, the name of its album and its file path, each filled
 * through a setter.
 */
package com.syvitix.pixeleffect.model;

public class Photo {
    private int id;
    private String albumName;
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
