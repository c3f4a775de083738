/*
 * Keeps a local SQLite record of saved chapter content in one table: subject and chapter ids and
 * names, a status and a file location. Callers check for an identical entry with checkDuplicate
 * before inserting through addToDatabase. Rows with status 'success' come back as a JSON array,
 * and single rows are removed by id.
 */
package com.galbetix.eleventh.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Database extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "SavedPagesTable";
    public static final String ID = "id";
    public static final String SUBJECT_ID = "subject_id";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String SUBJECT_NAME = "suject_name";
    public static final String CHAPTER_NAME = "chapter_name";
    public static final String STATUS = "status";
    public static final String FILE_LOCATION = "file_location";
    public static final String TIMESTAMP = "timestamp";

    public static final String DATABASE_NAME = "SavedContents.db";
    private static final int DATABASE_VERSION = 4;




    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // id is INTEGER PRIMARY KEY, so SQLite assigns it when none is given, and timestamp
        // defaults to the insert time, so callers set neither.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
                + " (" + ID + " INTEGER PRIMARY KEY, " + SUBJECT_ID +" TEXT, "+CHAPTER_ID+" TEXT, "
                +SUBJECT_NAME+" TEXT, "+CHAPTER_NAME+" TEXT, " + STATUS + " TEXT, "
                +FILE_LOCATION+" TEXT, "+TIMESTAMP+" TEXT DEFAULT CURRENT_TIMESTAMP)";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: raising DATABASE_VERSION drops the table with all saved rows and
        // onCreate rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void addToDatabase(String subject_id, String chapter_id, String subject_name,
                              String chapter_name, String status, String fileLocation){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SUBJECT_ID, subject_id);
        values.put(CHAPTER_ID, chapter_id);
        values.put(SUBJECT_NAME, subject_name);
        values.put(CHAPTER_NAME, chapter_name);
        values.put(STATUS, status);
        values.put(FILE_LOCATION, fileLocation);
        // The insert never supplies id, and no other column is unique, so each call adds a new
        // row; duplicate entries have to be filtered with checkDuplicate beforehand.
        db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // The connection is closed after every insert, so each later call gets a fresh one from
        // getWritableDatabase.
        db.close();
    }


    public JSONArray selectFromDatabase(){
        SQLiteDatabase db = this.getWritableDatabase();

        // Only rows whose status is exactly 'success' are listed; rows with any other status stay
        // in the table.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + STATUS +" = 'success'" , null);

        JSONArray jsonArray = new JSONArray();

        // An empty result leaves moveToFirst false, so the method returns an empty array.
        if (c.moveToFirst()) {
            do {
                JSONObject tempObject = new JSONObject();

                String chapter= c.getString(c.getColumnIndex(CHAPTER_NAME));
                String subject= c.getString(c.getColumnIndex(SUBJECT_NAME));
                String location = c.getString(c.getColumnIndex(FILE_LOCATION));
                String chapterId = c.getString(c.getColumnIndex(CHAPTER_ID));
                String id = c.getString(c.getColumnIndex(ID));

                // If a put throws, the row is skipped, because the object is added to the array
                // only after all five puts succeed.
                try {
                    tempObject.put("id", id);
                    tempObject.put("chapter_name", chapter);
                    // The subject name column is exported under the key "subject_division_name",
                    // not its column name.
                    tempObject.put("subject_division_name", subject);
                    tempObject.put("file_location", location);
                    tempObject.put("chapter_id", chapterId);
                    jsonArray.put(tempObject);
                } catch (JSONException e) {
                }

            } while(c.moveToNext());
        }

        String.valueOf(c.getCount());
        c.close();

        return jsonArray;
    }

    public int checkDuplicate(String subject_id, String chapter_id, String fileLocation, String status){
        SQLiteDatabase db = this.getReadableDatabase();
        // All four values must match exactly. String.valueOf turns a null argument into the text
        // "null", so a null matches only rows that hold that literal text.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + SUBJECT_ID +" = ? AND "+CHAPTER_ID+" = ? "+
                "AND "+FILE_LOCATION+" = ? AND "+STATUS+" = ?" ,
                new String[]{String.valueOf(subject_id), String.valueOf(chapter_id),
                        String.valueOf(fileLocation), String.valueOf(status)});

        c.moveToNext();
        // getCount counts every matching row whatever the cursor position, so 0 means no identical
        // entry and 2 means two copies exist.
        int duplicate = c.getCount();
        c.close();

        return duplicate;
    }

    public boolean deleteTitle(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true when at least one row was deleted and false for an id that is not present.
        return db.delete(TABLE_NAME, ID +"=?", new String[]{String.valueOf(id)}) > 0;
    }

}
