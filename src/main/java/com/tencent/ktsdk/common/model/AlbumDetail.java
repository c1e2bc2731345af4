package com.tencent.ktsdk.common.model;

import java.util.ArrayList;

/**
 * A cover's detail (film, series ...) with its videos in the server's order.
 */
public class AlbumDetail extends Album {

    /** Null until the first add, so callers null-check before iterating. */
    public ArrayList<Video> videos = null;

    public AlbumDetail() {
        ctype = 5;
    }

    public void addVideo(Video video) {
        if (videos == null) {
            videos = new ArrayList<Video>();
        }
        videos.add(video);
    }
}
