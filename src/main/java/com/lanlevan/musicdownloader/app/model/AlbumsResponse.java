/*
 * Album list answer that adds nothing to the item list it inherits.
 */
package com.lanlevan.musicdownloader.app.model;

public class AlbumsResponse extends SearchResponse {
}
