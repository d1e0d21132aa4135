/*
 * Stand-in: part of the bundled file downloader (not served), which this folder replaces with a
 * small one on OkHttp.
 */
package e.f;

/**
 * Why a download failed.
 */
public class a {
    public final Exception cause;

    public a(Exception cause) {
        this.cause = cause;
    }
}
