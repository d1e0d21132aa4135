/*
 * Gson fills items from the answer's JSON and leaves it null when the field is absent.
 */
package com.lanlevan.musicdownloader.app.model;

import java.util.List;

/**
 * An answer that lists tracks or categories. The other list answers share its shape.
 */
public class SearchResponse {
    public List<MediaItemModel> items;
}
