/*
 * Launches a file picker from an activity or fragment and turns the picked Uri into a filesystem
 * path. The openFile overloads build a chooser, either through generateFilePickerIntent or inline
 * for a MIME-type array, and start it for result with the caller's request code; a toast replaces
 * ActivityNotFoundException. The returned Uri is then passed to getPath, which first tries
 * document-provider decoding in getPathAfterKitkat and then falls back on the Uri scheme.
 * getDataColumn does the content-resolver lookups for both paths. All members are static and no
 * mutable state is shared.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;


public class IntentFilePicker {

    /**
     * Chooser title used by the overloads that take no title, including the MIME-array one.
     */
    public static final String DIALOG_TITLE = "选择文件";
    /**
     * Toast text shown when no app handles the picker or when a Uri's scheme is neither content
     * nor file.
     */
    public static final String FAIL_TO_CHOOSE = "您的手机不支持选择文件";
    /**
     * Wildcard type matching any file; the MIME-array overload also sets it and narrows the choice
     * through EXTRA_MIME_TYPES.
     */
    private static final String MINE_TYPE_ALL = "*/*";

    private static Intent generateFilePickerIntent(Context context, String mineType, String dialogTitle) {
        MediaUtils.refreshMediaContent(context);
        //通用的文件选择intent
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to Uris that can be opened as streams.
        fileIntent.setType(mineType);
        fileIntent.addCategory(Intent.CATEGORY_OPENABLE);

        //针对三星系统专属的intent
        Intent systemIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        // The vendor picker is given the type through the CONTENT_TYPE extra rather than through
        // setType.
        systemIntent.putExtra("CONTENT_TYPE", mineType);
        systemIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Intent chooserIntent;
        // The Samsung picker is offered first when a handler for it exists, with the generic
        // GET_CONTENT picker as an extra choice. Otherwise only the generic picker is shown.
        if (context.getPackageManager().resolveActivity(systemIntent, 0) != null) {
            chooserIntent = Intent.createChooser(systemIntent, dialogTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{fileIntent});
        } else {
            chooserIntent = Intent.createChooser(fileIntent, dialogTitle);
        }
        return chooserIntent;
    }

    /**
     * Returns null when the query gives no cursor or no rows. The cursor is closed on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            // Only the data column is projected, with no sort order, so just the first matching
            // row is read.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Throws if the provider has no data column; inside getPathAfterKitkat that is caught
            // and gives null, but on getPath's content fallback it reaches the caller.
            int column_index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public static String getPath(Context context, Uri uri) {
        String retPath = getPathAfterKitkat(context, uri);
        // Document URIs are tried first. Other URIs fall back by scheme, and an unknown scheme
        // shows a toast and returns null.
        if (TextUtils.isEmpty(retPath)) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                retPath = getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                retPath = uri.getPath();
            } else {
                Toast.makeText(context, FAIL_TO_CHOOSE, Toast.LENGTH_SHORT).show();
                retPath = null;
            }
        }
        return retPath;
    }

    private static String getPathAfterKitkat(Context context, Uri uri) {
        String retPath = null;
        // DocumentsContract exists only from API 19, so older releases always return null here and
        // rely on getPath's scheme fallback.
        final int sdkVersion = Build.VERSION.SDK_INT;
        try {
            //4.4 及以上版本，解析失败时捕获异常
            if (sdkVersion >= 19) { // api >= 19
                // This runs before isDocumentUri. For a non-document URI it throws, the catch
                // below returns null, and getPath falls back to the scheme check.
                String docId = DocumentsContract.getDocumentId(uri);
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    if (isExternalStorageDocument(uri)) {
                        // ExternalStorageProvider
                        final String[] split = docId.split(":");
                        // Example: docId primary:Download/a.pdf splits into primary and
                        // Download/a.pdf, giving the external storage directory plus
                        // /Download/a.pdf. Other volume names leave retPath null.
                        final String type = split[0];
                        if ("primary".equalsIgnoreCase(type)) {
                            retPath = Environment.getExternalStorageDirectory() + "/" + split[1];
                        }
                    } else if (isDownloadsDocument(uri)) {
                        // DownloadsProvider
                        if (docId.startsWith("raw:")) {
                            // Example: raw:/storage/emulated/0/Download/a.pdf yields
                            // /storage/emulated/0/Download/a.pdf.
                            retPath = docId.substring("raw:".length());
                        } else if (docId.startsWith("msf:")) {
                            // Example: msf:42 looks up the row with _id 42 in the external
                            // MediaStore files table.
                            retPath = getDataColumn(context, MediaStore.Files.getContentUri("external"),
                                    MediaStore.Files.FileColumns._ID + "=?", new String[]{docId.substring("msf:".length())});
                        } else {
                            final Uri contentUri = ContentUris.
                                    withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                            retPath = getDataColumn(context, contentUri, null, null);
                        }
                    } else if (isMediaDocument(uri)) {
                        //MediaProvider
                        final String[] split = docId.split(":");
                        final String type = split[0];
                        Uri contentUri = null;
                        // Example: image:35 queries the external images table for _id 35. A type
                        // other than image, video or audio leaves contentUri null.
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        // MediaStore.Images.Media._ID is the shared "_id" column, so the same
                        // selection works for video and audio.
                        final String selection = MediaStore.Images.Media._ID + "=?";
                        final String[] selectionArgs = new String[]{split[1]};
                        retPath = getDataColumn(context, contentUri, selection, selectionArgs);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while decoding, including a parse or query error, ends with retPath
            // still null or holding the last value set.
            e.printStackTrace();
        }

        return retPath;
    }

    /**
     * The authority of the document Uri picks how its document id is decoded in
     * getPathAfterKitkat.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static void openFile(Activity activity, int request) {
        // Uses the wildcard type and default title, so any file can be picked.
        openFile(activity, MINE_TYPE_ALL, DIALOG_TITLE, request);
    }

    /**
     * When no app can handle the picker, a toast is shown instead of throwing.
     */
    public static void openFile(Activity activity, String mine, String dialogTitle, int request) {
        try {
            // Only ActivityNotFoundException is caught; other failures while building or starting
            // the intent reach the caller.
            activity.startActivityForResult(generateFilePickerIntent(activity, mine, dialogTitle), request);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, FAIL_TO_CHOOSE, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers only files of the given MIME types.
     */
    public static void openFile(Activity activity, String[] mimeTypes, int request) {
        try {
            MediaUtils.refreshMediaContent(activity);
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileIntent.setType(MINE_TYPE_ALL);
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            // Unlike generateFilePickerIntent, this path offers no vendor picker, only the generic
            // one.
            activity.startActivityForResult(Intent.createChooser(fileIntent, DIALOG_TITLE), request);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, FAIL_TO_CHOOSE, Toast.LENGTH_SHORT).show();
        }
    }

    public static void openFile(Fragment fragment, int request) {
        openFile(fragment, MINE_TYPE_ALL, DIALOG_TITLE, request);
    }

    public static void openFile(Fragment fragment, String mine, String dialogTitle, int request) {
        try {
            // The fragment's context resolves handlers, but the intent is started through the
            // fragment so that the result is delivered to the fragment's onActivityResult.
            Intent intent = generateFilePickerIntent(fragment.getContext(), mine, dialogTitle);
            fragment.startActivityForResult(intent, request);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(fragment.getContext(), FAIL_TO_CHOOSE, Toast.LENGTH_SHORT).show();
        }
    }
}
