// Stand-in for the image loading library: loads a picture from its address over HTTP into an
// ImageView off the main thread, or hands the decoded Bitmap back through a Future.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Glide {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    /** The address each view waits for (main thread only), so a reused view keeps its latest load. */
    private static final Map<ImageView, String> WANTED = new WeakHashMap<>();

    /**
     * The library keeps one Glide per process, but each call here makes a new instance that holds
     * no state.
     */
    public static Glide get(Context context) {
        return new Glide();
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    /** Nothing is cached here, so there is nothing to free. */
    public void clearMemory() {
    }

    public static class RequestManager {
        public RequestBuilder load(String url) {
            return new RequestBuilder(url);
        }
    }

    public static class RequestBuilder {
        private final String url;
        private int placeholder;
        private int error;

        RequestBuilder(String url) {
            this.url = url;
        }

        public RequestBuilder placeholder(int drawableRes) {
            placeholder = drawableRes;
            return this;
        }

        public RequestBuilder error(int drawableRes) {
            error = drawableRes;
            return this;
        }

        /** An option of the real library with no effect here. */
        public RequestBuilder a() {
            return this;
        }

        /** An option of the real library with no effect here. */
        public RequestBuilder b() {
            return this;
        }

        /** Load as a Bitmap: every load here is one. */
        public RequestBuilder asBitmap() {
            return this;
        }

        /** The decoded Bitmap; get() throws when the download or decoding fails. */
        public Future<Bitmap> submit() {
            return POOL.submit(this::download);
        }

        public void into(ImageView view) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            // The library requires into() on the main thread and cancels a view's earlier request;
            // this stub checks neither, and only drops a stale result through the address check
            // below.
            WANTED.put(view, String.valueOf(url));
            Handler main = new Handler(Looper.getMainLooper());
            POOL.execute(() -> {
                Bitmap bitmap;
                try {
                    bitmap = download();
                } catch (IOException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(() -> {
                    if (!String.valueOf(url).equals(WANTED.get(view))) {
                        return;
                    }
                    WANTED.remove(view);
                    if (result != null) {
                        view.setImageBitmap(result);
                    } else if (error != 0) {
                        view.setImageResource(error);
                    }
                });
            });
        }

        /**
         * Unlike the library, there is no memory or disk cache, so every load downloads the
         * picture again.
         */
        private Bitmap download() throws IOException {
            if (url == null || url.isEmpty()) {
                throw new IOException("No image address");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        throw new IOException("Not an image: " + url);
                    }
                    return bitmap;
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
