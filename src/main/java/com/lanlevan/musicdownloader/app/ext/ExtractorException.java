/*
 * Checked error that a search extraction hands to its listener, with a message.
 */
package com.lanlevan.musicdownloader.app.ext;

public class ExtractorException extends Exception {

    public ExtractorException(String message) {
        super(message);
    }
}
