/*
 * Answer of the IP detail request: the address and its country code.
 */
package com.lanlevan.musicdownloader.app.api;

public class IpResponse {
    public String ip;
    public String country;
}
