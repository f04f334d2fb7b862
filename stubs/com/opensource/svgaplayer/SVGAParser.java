/*
 * Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer, an animation renderer that is
 * not served): fetches a .svga file over HTTP (through any installed HttpResponseCache) on a
 * background thread and answers on the main thread with the movie, or with onError when the
 * fetch fails.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler;

    public SVGAParser(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url);
                    // The movie is not decoded here, unlike SVGAParser, which builds the entity
                    // from the frames in the file.
                    final SVGAVideoEntity videoItem = new SVGAVideoEntity();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(videoItem);
                        }
                    });
                } catch (IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError();
                        }
                    });
                }
            }
        }, "SVGAParser").start();
    }

    /** Reads the whole file (so that a cache keeps it); its content is not used. */
    private static void fetch(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) > 0) {
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
