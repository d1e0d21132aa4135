/*
 * Stand-in: part of the bundled file downloader (not served), which this folder replaces with a
 * small one on OkHttp.
 */
package e.f;

public interface d_2 {
    void onProgress(i_2 progress);
}
