/*
 * Keeps albums in a SQLite table named album inside albums.db. SQLiteOpenHelper calls onCreate to
 * make the table the first time the database is opened. open must run before getAlbums or
 * insertAlbum, because both use the db field it sets. Rows come back ordered by their
 * autoincrement _id, which is the order they were inserted.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local album store: one SQLite table of the albums read so far, in the order they came.
 */
public class DataInitializer extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public DataInitializer(Context context) {
        // The schema version is 1. onUpgrade runs only when this number is raised, and it does
        // nothing.
        super(context, "albums.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing is unique apart from _id. Inserting the same album twice stores two rows, and
        // getAlbums returns both.
        db.execSQL("CREATE TABLE album (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, avatar TEXT, image_list TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public List<Album> getAlbums() {
        List<Album> albums = new ArrayList<>();
        // The column order here fixes the indices 0 to 2 that the loop reads. Passing "_id" as
        // orderBy keeps the list in insertion order.
        Cursor cursor = db.query("album", new String[]{"name", "avatar", "image_list"},
                null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            albums.add(new Album(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        // The cursor is closed only after the loop has copied every row into Album objects.
        cursor.close();
        return albums;
    }

    public void insertAlbum(String name, String avatar, String imageList) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("avatar", avatar);
        values.put("image_list", imageList);
        db.insert("album", null, values);
    }
}
