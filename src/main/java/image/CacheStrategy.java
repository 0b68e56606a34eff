/*
 * Cache choices for ImageLoader.Request; NO_CACHE is the only value and the only one checked.
 */
package image;

/**
 * Cache choice of an ImageLoader request. NO_CACHE loads the image afresh and keeps no copy.
 */
public enum CacheStrategy {
    NO_CACHE
}
