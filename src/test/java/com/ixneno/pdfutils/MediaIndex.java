/*
 * A content provider that answers every query from a new in-memory SQLite table. The table holds
 * one row per file found by a recursive walk of external storage, with column names mirroring the
 * media store's. The caller's projection, selection, arguments and sort order run unchanged on
 * that table, and the URI is ignored. As a result, files written or removed between queries show
 * up in the next query. getType, insert, delete and update do nothing: they return null or 0.
 */
package com.ixneno.pdfutils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Stands in for the device's media index in tests: each query sees a fresh table of the files
 * under external storage, as the media scanner would have indexed them, and runs the caller's
 * projection, selection and order on it.
 */
public class MediaIndex extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // create(null) opens an in-memory database, so each query starts from an empty table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " bucket_display_name TEXT, bucket_id INTEGER)");
        add(db, Environment.getExternalStorageDirectory());
        // Grouping and having are not supported and are passed as null.
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Walks a directory depth first, adding one row per regular file and recursing into
     * subfolders.
     */
    private void add(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the path cannot be listed, which ends that branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                add(db, file);
                continue;
            }
            String name = file.getName();
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            // Only the last extension is stripped: "a.b.pdf" gives "a.b", and a name without a dot
            // is kept whole.
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            // The ".pdf" test ignores case, so "X.PDF" also counts as a PDF.
            row.put("mime_type", name.toLowerCase().endsWith(".pdf") ? "application/pdf" : "application/octet-stream");
            row.put("_size", file.length());
            // lastModified is in milliseconds; both date columns store seconds.
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("bucket_display_name", dir.getName());
            // The bucket is the file's parent folder: its name, and the hash of its absolute path
            // as the id.
            row.put("bucket_id", dir.getAbsolutePath().hashCode());
            db.insert("files", null, row);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
