/*
 * Builds a track's "title - artist" label and the file-safe form used for download file names.
 */
package e.g.a.a.c;

/**
 * Display and file names of a track.
 */
public class v {

    public static String a(String title, String artist) {
        return title + " - " + artist;
    }

    /**
     * As a(title, artist), with the characters that a file name can't hold replaced by "_".
     */
    public static String b(String title, String artist) {
        // For example, title "A/B" and artist "C" give "A_B - C".
        return a(title, artist).replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
