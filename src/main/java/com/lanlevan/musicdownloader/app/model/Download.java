/*
 * Immutable value that q builds from a stored row; nothing here checks that the file at the path
 * still exists.
 */
package com.lanlevan.musicdownloader.app.model;

/**
 * A kept download record: where the item's file was written.
 */
public class Download {
    private final String filePath;

    public Download(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
