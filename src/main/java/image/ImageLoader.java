/*
 * Wraps Picasso so callers chain load, an optional cache choice and into. Each with call builds a
 * new ImageLoader, but Picasso.with hands back one process-wide Picasso, so every loader shares
 * its caches and threads. A Request only configures its RequestCreator until into starts the load.
 */
package image;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

/**
 * Loads images into views through Picasso.
 */
public class ImageLoader {
    public Picasso picasso;

    public ImageLoader(Context context) {
        this.picasso = Picasso.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String url) {
        return new Request(picasso.load(url));
    }

    public Request load(File file) {
        return new Request(picasso.load(file));
    }

    // Decodes the file in the background into the memory cache.
    public void preload(File file) {
        picasso.load(file).fetch();
    }

    public static class Request {
        public RequestCreator creator;

        public Request(RequestCreator creator) {
            this.creator = creator;
        }

        public Request diskCacheStrategy(CacheStrategy strategy) {
            if (strategy == CacheStrategy.NO_CACHE) {
                // NO_CACHE makes Picasso neither read nor write its memory cache and skip the HTTP
                // disk cache both ways; any other value leaves the defaults. Call it before into,
                // which starts the load.
                creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
            }
            return this;
        }

        public void into(ImageView imageView) {
            creator.into(imageView);
        }
    }
}
