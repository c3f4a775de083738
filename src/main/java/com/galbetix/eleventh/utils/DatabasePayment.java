/*
 * Queues payment records in their own SQLite database, each holding a status, a body string, an
 * auto-assigned id and an insert timestamp. Rows are added with a status and body and read back
 * while their status is 'pending'. They are removed by the id that the insert returned.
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

public class DatabasePayment extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "PaymentTable";
    public static final String ID = "id";
    public static final String STATUS = "status";
    public static final String BODY = "body";
    public static final String TIMESTAMP = "timestamp";


    public static final String DATABASE_NAME = "Payments.db";
    private static final int DATABASE_VERSION = 4;



    public DatabasePayment(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
                + " (" + ID + " INTEGER PRIMARY KEY, " + STATUS + " TEXT, " + BODY + " TEXT, "
                +TIMESTAMP+" TEXT DEFAULT CURRENT_TIMESTAMP)";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so any queued payment rows are lost and onCreate starts it
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public long addToDatabase(String status, String body){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        values.put(BODY, body);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, and the caller
        // gets that value unchanged.
        long rowID = db.insert(TABLE_NAME, null, values);
        db.close();

        return rowID;
    }


    public JSONArray selectFromDatabase(){
        SQLiteDatabase db = this.getWritableDatabase();

        // Only rows still marked 'pending' are returned, each as an object with "id" and "body";
        // with no such rows the array is empty.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + STATUS +" = 'pending'" , null);

        JSONArray jsonArray = new JSONArray();

        if (c.moveToFirst()) {
            do {
                JSONObject tempObject = new JSONObject();

                String body = c.getString(c.getColumnIndex(BODY));
                String id = c.getString(c.getColumnIndex(ID));

                try {
                    tempObject.put("id", id);
                    tempObject.put("body", body);
                    jsonArray.put(tempObject);
                } catch (JSONException e) {
                }

            } while(c.moveToNext());
        }
        c.close();

        return jsonArray;
    }

    /**
     * Counts every row with the given status, so three pending rows give 3 for "pending" and no
     * match gives 0.
     */
    public int checkDuplicate(String status){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + STATUS +" = ?" ,
                new String[]{String.valueOf(status)});
        c.moveToNext();
        int duplicate = c.getCount();
        c.close();


        return duplicate;
    }


    public boolean deleteRow(String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true only if a row with that id existed and was removed.
        return db.delete(TABLE_NAME, ID +"=?", new String[]{String.valueOf(id)}) > 0;
    }


}
