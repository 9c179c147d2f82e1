/*
 * An immutable pair of a path and a time; the kind of media is read from the path's ending.
 */
package com.taltalia.qvfun.me.entity;

/**
 * One saved snapshot (.jpg) or recording (.mp4) in the app's picture folder, with the time it was
 * taken.
 */
public class ImageItem {
    private final String path;
    private final long time;

    public ImageItem(String path, long time) {
        this.path = path;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    /**
     * Any path not ending in .mp4 counts as a picture, and the check is case-sensitive, so .MP4 is
     * a picture.
     */
    public boolean isVideo() {
        return path.endsWith(".mp4");
    }
}
