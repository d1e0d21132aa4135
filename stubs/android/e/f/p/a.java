/*
 * Stand-in: the bundled file downloader's request runner (not served), replaced by a small one
 * that hands the transfer to OkHttp. The transfer runs on its own thread; the listeners are called
 * back on the main thread.
 */
package e.f.p;

import android.os.Handler;
import android.os.Looper;

import e.f.b;
import e.f.c_2;
import e.f.e_2;
import e.f.i_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a {
    private static final OkHttpClient client = new OkHttpClient();
    private static final AtomicInteger lastId = new AtomicInteger();

    private final d_2 request;
    public e_2 n;
    public c_2 o;
    public e.f.d_2 l;

    public a(d_2 request) {
        this.request = request;
    }

    /**
     * Starts the transfer and returns its id, unique per request.
     */
    public int a(final b listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                if (n != null) {
                    main.post(n::onStartOrResume);
                }
                try (Response response = client.newCall(new Request.Builder().url(request.url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + request.url);
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(request.dirPath, request.fileName))) {
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            done += read;
                            final i_2 progress = new i_2(done, total);
                            if (l != null) {
                                main.post(() -> l.onProgress(progress));
                            }
                        }
                    }
                }
                main.post(listener::onDownloadComplete);
            } catch (Exception e) {
                main.post(() -> listener.onError(new e.f.a(e)));
            }
        }).start();
        return lastId.incrementAndGet();
    }
}
