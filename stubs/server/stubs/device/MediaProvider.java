package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.io.File;

/**
 * Stands in for the device's media provider (authority "media"), which Robolectric lacks: one
 * table of pictures in SQLite, queried with the caller's SQL as the real provider is. A picture's
 * folder (bucket) follows from its file path. Tests register it with
 * Robolectric.setupContentProvider(MediaProvider.class, "media").
 */
public class MediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
				+ " mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, date_modified INTEGER)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File folder = new File(values.getAsString("_data")).getParentFile();
		values.put("bucket_id", folder.getPath().toLowerCase().hashCode());
		values.put("bucket_display_name", folder.getName());
		// Uses the insert time, where the real provider takes the file's modified time.
		values.put("date_modified", System.currentTimeMillis() / 1000);
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The real provider's query builder puts the selection in brackets, which its callers rely on.
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("images");
		// The Uri is ignored, so every media Uri reads this one table.
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Removes only the row; the real provider deletes the file as well.
		return db.delete("images", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("images", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
