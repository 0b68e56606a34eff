package task;

/**
 * Type of ThumbnailInfo's thumbnail task; no task is ever created.
 */
public class ThumbnailTask {
}
