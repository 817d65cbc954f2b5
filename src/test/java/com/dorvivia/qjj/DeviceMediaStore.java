package com.dorvivia.qjj;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric's
 * host lacks: as the device's media scanner does, it indexes the pictures on the emulated external
 * storage, answers a gallery's queries (such as PictureSelector's) on the files and images
 * collections with SQL over that index, and opens an item's content URI as its file. Other
 * collections (thumbnails...) have no rows here: their queries answer null.
 */
public class DeviceMediaStore extends ContentProvider {
    private SQLiteDatabase index;

    /** Registers the provider for the app, as the device's own is; call before the app asks. */
    public static void install() {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        index = SQLiteDatabase.create(null);
        index.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, _display_name TEXT,"
                + " mime_type TEXT, media_type INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                + " duration INTEGER, orientation INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        List<String> path = uri.getPathSegments();
        boolean item = path.size() > 2 && path.get(path.size() - 1).matches("\\d+");
        String collection = path.size() > 1 ? path.get(1) : "";
        if (!(collection.equals("file") || collection.equals("images") && path.size() > 2 && path.get(2).equals("media"))) {
            return null;
        }
        // the shared storage's root (under Robolectric, the public folders' parent)
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile());
        args = args == null ? Bundle.EMPTY : args;
        String selection = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        String[] selectionArgs = args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS);
        if (item) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=" + Long.parseLong(path.get(path.size() - 1)));
        }
        return index.query("files", projection, selection, selectionArgs, null, null,
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Bundle args = new Bundle();
        args.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        args.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        args.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        return query(uri, projection, args, null);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Adds the pictures under the folder that the index lacks, with what the scanner reads of them;
     * apps' own folders (Android/) are not scanned.
     */
    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                if (!name.equals("android")) {
                    scan(file);
                }
            } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                row.put("mime_type", name.endsWith(".png") ? "image/png" : "image/jpeg");
                row.put("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
                row.put("_size", file.length());
                row.put("width", bounds.outWidth);
                row.put("height", bounds.outHeight);
                row.put("duration", 0);
                row.put("orientation", 0);
                row.put("bucket_id", folder.getAbsolutePath().hashCode());
                row.put("bucket_display_name", folder.getName());
                row.put("date_added", file.lastModified() / 1000);
                row.put("date_modified", file.lastModified() / 1000);
                index.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
