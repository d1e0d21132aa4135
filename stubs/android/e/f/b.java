/*
 * Stand-in: part of the bundled file downloader (not served), which this folder replaces with a
 * small one on OkHttp.
 */
package e.f;

public interface b {
    void onDownloadComplete();

    void onError(a error);
}
