/*
 * Stand-in: part of the bundled file downloader (not served), which this folder replaces with a
 * small one on OkHttp.
 */
package e.f;

/**
 * Progress of a download: a_4 bytes so far of b in all (-1 when the server does not say).
 */
public class i_2 {
    public final long a_4;
    public final long b;

    public i_2(long a_4, long b) {
        this.a_4 = a_4;
        this.b = b;
    }
}
