package com.dorvivia.qjj;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Stand-in for the device's media store (the platform's "media" provider behind MediaStore), which
 * Robolectric's host lacks: the files of shared storage in one table, answered for the external
 * files, images and video collections with the callers' own selections. A row inserted gets its
 * file at RELATIVE_PATH/DISPLAY_NAME under shared storage, written and read through the content
 * resolver's streams of the item's URIs. {@link #install()} registers it for the app under test.
 */
public class DeviceMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the media store for the app under test; returns it. */
    public static DeviceMediaStore install() {
        return Robolectric.buildContentProvider(DeviceMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " relative_path TEXT, mime_type TEXT, media_type INTEGER, width INTEGER DEFAULT 0,"
                + " height INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, _size INTEGER DEFAULT 0, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, orientation INTEGER DEFAULT 0)");
        return true;
    }

    /** Adds a copy of the file to the collection, at relativePath under shared storage; its URI. */
    public Uri add(Uri collection, String relativePath, File source) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(source.getName()));
        ContentResolver resolver = getContext().getContentResolver();
        Uri item = resolver.insert(collection, values);
        try (OutputStream out = resolver.openOutputStream(item)) {
            Files.copy(source.toPath(), out);
        }
        return item;
    }

    /** The files of the collection the URI names. */
    public List<String> paths(Uri collection) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = query(collection, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        file.getParentFile().mkdirs();
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mediaType(uri));
        row.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().hashCode());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        long id = db.insert("files", null, row);
        ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
        for (Uri item : new Uri[]{ContentUris.withAppendedId(uri, id), ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)}) {
            resolver.registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
            resolver.registerInputStreamSupplier(item, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        return ContentUris.withAppendedId(uri, id);
    }

    /** A query in the form of arguments: the SQL ones, the limit ("count offset start") as SQL does. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
        String sortOrder = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, "_id");
        String limit = queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        return query(uri, projection, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                limit == null ? sortOrder : sortOrder + " LIMIT " + limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPathSegments().contains("thumbnails")) {
            return new MatrixCursor(projection); // no thumbnails kept: readers fall back to the file
        }
        refreshSizes();
        StringBuilder where = new StringBuilder(selection == null ? "1" : "(" + selection + ")");
        int type = mediaType(uri);
        if (type != MediaStore.Files.FileColumns.MEDIA_TYPE_NONE) {
            where.append(" AND media_type=").append(type);
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            where.append(" AND _id=").append(last);
        }
        return db.query("files", projection, where.toString(), selectionArgs, null, null, sortOrder);
    }

    /** Sizes as the files now hold them (written through a stream after their insert). */
    private void refreshSizes() {
        try (Cursor cursor = db.rawQuery("SELECT _id, _data FROM files", null)) {
            while (cursor.moveToNext()) {
                db.execSQL("UPDATE files SET _size=? WHERE _id=?", new Object[]{new File(cursor.getString(1)).length(), cursor.getLong(0)});
            }
        }
    }

    /** The media type of the URI's collection: images, video, or none for the external files. */
    private static int mediaType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String collection = segments.size() > 1 ? segments.get(1) : "";
        switch (collection) {
            case "images":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "video":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            default:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        }
    }

    @Override
    public String getType(Uri uri) {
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
