/*
 * Explore list answer that holds only the inherited item list.
 */
package com.lanlevan.musicdownloader.app.model;

public class ExploreResponse extends SearchResponse {
}
