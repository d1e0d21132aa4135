/*
 * Answer of the store version request: the published version name.
 */
package com.lanlevan.musicdownloader.app.model;

public class VersionResponse {
    public String versionName;
}
