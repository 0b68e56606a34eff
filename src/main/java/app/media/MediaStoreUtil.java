/*
 * Registers photos and videos with Android's media store, removes them from it, and offers small
 * helpers for the system language, the device model and a video MIME type guessed from a file
 * name. On Android 10 (Q) and later, the insert methods first query the collection by display name
 * and return early when a row already sits in the app's DCIM subfolder. Otherwise they insert a
 * new row with that relative path and copy the file's bytes into the URI the resolver returns.
 * Before Q they insert a row that points at the file's absolute path through the DATA column and
 * copy no bytes. Deletion follows the same split: from Q it matches display name plus relative
 * path, before Q it matches the DATA path. The methods share no state, and each gets its own
 * ContentResolver from the passed Context.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public abstract class MediaStoreUtil {

    /* 添加文件到媒体库  */
    public static void addToMediaStore(Context context, File file, String filePath) {
        Log.i("SystemUtil", "addMediaStore: ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            InputStream is = null;
            OutputStream os = null;
            ContentResolver resolver = context.getContentResolver();
            // Keeps the text after the last slash as the display name, e.g. "/sdcard/DCIM/x/a.jpg"
            // gives "a.jpg"; a path with no slash is used as it is.
            String fileName = filePath;
            if (fileName.contains("/")) {
                int index = fileName.lastIndexOf("/");
                fileName = fileName.substring(index + 1);
            }
            // Target folder relative to shared storage; every Q+ insert and delete in this class
            // builds the same DCIM subfolder, so rows written by one method are found by the
            // others.
            String mRelativePath = Environment.DIRECTORY_DCIM + File.separator + "E-Mirror+";
            // Matches on display name only, so files of the same name in other folders come back
            // too; the loop below narrows them by relative path.
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.MediaColumns.DISPLAY_NAME + "=? ", new String[]{fileName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                boolean exist = false;
                while (cursor.moveToNext()) {
                    // getColumnIndex returns -1 when the result has no such column, and getString
                    // would then throw; skipping such rows treats them as non-matching.
                    if (cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH) >= 0) {
                        // RELATIVE_PATH may be stored with or without a trailing slash, so both
                        // forms are compared; a match means the photo is already registered, and
                        // the method returns without inserting a second row.
                        if ((mRelativePath + "/").equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)))
                                || mRelativePath.equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)))) {
                            exist = true;
                            break;
                        }
                    }
                }
                // Closed before the early return, so the cursor is released on both the duplicate
                // and the insert path.
                cursor.close();
                if (exist) {
                    return;
                }
            } else if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            // The photos are JPEG files (as in the branch below); a wildcard type is refused by
            // media stores that check it against the collection.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, mRelativePath);
            // insert returns null when the provider refuses the row, in which case nothing is
            // copied and the method ends without a log.
            Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (insertUri != null) {
                try {
                    // Opening the output stream on the new URI and copying the source file fills
                    // the row's content; an IOException is only printed, and the inserted row
                    // stays with whatever bytes were written.
                    os = resolver.openOutputStream(insertUri);
                    is = new FileInputStream(new File(filePath));
                    if (os != null) {
                        // 把图片数据写入来源的URI
                        FileUtils.copy(is, os);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (os != null) {
                            // flush before close pushes any buffered bytes to the provider before
                            // the stream is released.
                            os.flush();
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            final ContentResolver resolver = context.getContentResolver();
            // The capacity hint of 5 matches the five columns put below.
            final ContentValues values = new ContentValues(5);
            /*设置文件名 */
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            /*路径 */
            values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
            /*最后一次被修改的时间*/
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            /*图片大小 */
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            /*图片类型 */
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            /* 插入图片 */
            final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The returned URI is not kept; the scan below asks the media scanner to read filePath
            // and refresh its entry.
            resolver.insert(uri, values);
            Log.e("SystemUtil", "addMediaStore: " + file.getName() + "--" + file.getPath() + "--" + uri);
        /* 扫描文件，通知图库更新*/
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
        }
    }

    /* 从媒体库删除文件 */
    public static void deleteFromMediaStore(Context context, boolean isVideo, String path) {
        //Android SDK Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q the row is looked up by display name in the video or image collection chosen
            // by isVideo, and only the first row in the app's DCIM subfolder is deleted before the
            // loop stops.
            ContentResolver resolver = context.getContentResolver();
            String fileName = path;
            if (fileName.contains("/")) {
                int index = fileName.lastIndexOf("/");
                fileName = fileName.substring(index + 1);
            }
            String mRelativePath = Environment.DIRECTORY_DCIM + File.separator + "E-Mirror+";
            Cursor cursor;
            if (isVideo) {
                cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.MediaColumns.DISPLAY_NAME + "=? ", new String[]{fileName}, null);
            } else {
                cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.MediaColumns.DISPLAY_NAME + "=? ", new String[]{fileName}, null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH) >= 0) {
                        if ((mRelativePath + "/").equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)))
                                || mRelativePath.equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)))) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri deleteUri;
                            if (isVideo)
                                deleteUri = Uri.withAppendedPath(Uri.parse(
                                        "content://media/external/video/media"), id + "");
                            else
                                deleteUri = Uri.withAppendedPath(Uri.parse(
                                        "content://media/external/images/media"), id + "");
                            resolver.delete(deleteUri, null, null);
                            break;
                        }
                    }
                }
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } else {
            // Before Q rows carry the absolute file path in DATA, so one delete with that path as
            // the argument removes every matching row and returns the count.
            String where;
            Uri uri;
            if (isVideo) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                where = MediaStore.Video.Media.DATA + "=?";
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                where = MediaStore.Images.Media.DATA + "=?";
            }
            int deleted = context.getContentResolver().delete(
                    uri, where, new String[]{path});
            Log.e("SystemUtil", "deleteMediaStore " + deleted + ": " + path);
            // A count of zero means no row held that exact path; only a positive count logs
            // success.
            if (deleted > 0) {
                Log.e("SystemUtil", "媒体库更新成功！");
            }
        }

    }

    /**
     * 得到系统 的语言
     *
     * @return 语言
     */
    public static String getSystemLanguage() {
        Locale locale;
        // From Android N the user may set several locales; the first in the list is the preferred
        // one and is used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Returns the language code only, e.g. "zh" or "en", without the country part.
        String systemLang = locale.getLanguage();
        Log.e("SystemUtil", "language: " + systemLang);
        return systemLang;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 根据文件名获得mimeType
     */
    public static String getVideoMimeType(String fileName) {
        // Lower-casing first makes the suffix checks case-insensitive, so "CLIP.MP4" gives
        // video/mp4. Only a 3gp ending changes the result; any other name falls back to video/mp4.
        fileName = fileName.toLowerCase();
        if (fileName.endsWith("mp4") || fileName.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (fileName.endsWith("3gp")) {
            return "video/3gp";
        } else {
            return "video/mp4";
        }
    }


    /* 插入到媒体库 */
    public static void insertIntoMediaStore(Context context, boolean isVideo, File file, long datetaken) {
        // From Q this runs the same duplicate check, insert and copy as addToMediaStore, but
        // isVideo picks the collection and the name comes from the file's absolute path; datetaken
        // is read only on releases before Q.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            String filePath = file.getAbsolutePath();
            String fileName = filePath;
            if (fileName.contains("/")) {
                int index = fileName.lastIndexOf("/");
                fileName = fileName.substring(index + 1);
            }
            String mRelativePath = Environment.DIRECTORY_DCIM + File.separator + "E-Mirror+";
            // Each branch searches its own collection, so a photo and a video sharing a name do
            // not hide each other.
            if (!isVideo) {
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.MediaColumns.DISPLAY_NAME + "=? ", new String[]{fileName}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    boolean exist = false;
                    while (cursor.moveToNext()) {
                        if (cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH) >= 0) {
                            if ((mRelativePath + "/").equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)))
                                    || mRelativePath.equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)))) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    cursor.close();
                    if (exist) {
                        return;
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            } else {
                Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.MediaColumns.DISPLAY_NAME + "=? ", new String[]{fileName}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    boolean exist = false;
                    while (cursor.moveToNext()) {
                        if (cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH) >= 0) {
                            if ((mRelativePath + "/").equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)))
                                    || mRelativePath.equals(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH)))) {
                                exist = true;
                                break;
                            }
                        }
                    }
                    cursor.close();
                    if (exist) {
                        return;
                    }
                } else if (cursor != null) {
                    cursor.close();
                }
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            if (!isVideo) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            } else {
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, mRelativePath);
            Uri insertUri = null;
            if (!isVideo) {
                insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
            // A null URI from insert skips the copy, leaving nothing written for this file.
            if (insertUri != null) {
                InputStream is = null;
                OutputStream os = null;

                try {
                    os = resolver.openOutputStream(insertUri);
                    is = new FileInputStream(new File(filePath));
                    if (os != null) {
                        // 把图片数据写入来源的URI
                        FileUtils.copy(is, os);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Log.e("SystemUtil", "insertIntoMediaStore: " + file.getName() + "--" + file.getPath() + "--" + isVideo);
            final ContentResolver resolver = context.getContentResolver();
            long dateTaken;
            // A datetaken of 0 is taken as unknown and replaced by the current time; DATE_TAKEN is
            // in milliseconds, unlike the second-based DATE_MODIFIED and DATE_ADDED below.
            if (datetaken == 0) {
                dateTaken = System.currentTimeMillis();
            } else {
                dateTaken = datetaken;
            }
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            if (!isVideo) {
                // ORIENTATION is an image column, so it is set only for photos.
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            }
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            if (!isVideo) {
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            } else {
                // The video MIME type comes from the file suffix through getVideoMimeType, so a
                // .3gp file is stored as video/3gp.
                values.put(MediaStore.MediaColumns.MIME_TYPE, getVideoMimeType(file.getAbsolutePath()));
            }

            if (!isVideo) {
                // The row points at the existing file through DATA; no bytes are copied and no
                // media scan is requested on this path.
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }
}
