/*
 * Stand-in: part of the bundled file downloader (not served), which this folder replaces with a
 * small one on OkHttp.
 */
package e.f.p;

/**
 * A download request: the file at url goes to dirPath/fileName.
 */
public class d_2 {
    public final String url;
    public final String dirPath;
    public final String fileName;

    public d_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }
}
