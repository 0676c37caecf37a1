/*
 * Stores the user's chosen news categories in one SQLite table and reads them back as Topic
 * objects. Each public method opens a new DBHelper, gets a writable database, runs its query and
 * closes the helper before it returns, so no connection is held between calls; the dbHelper and
 * sqLiteDatabase fields are overwritten by every call. The helper creates the table the first time
 * it is opened, and drops and recreates it when the version changes. pushCategoryToTable adds or
 * removes a row keyed by catId, isCategoryAdded checks whether one exists, and pullTopic lists
 * every row.
 */
package com.ixledex.bdnewsfeed.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixledex.bdnewsfeed.model.Topic;

import java.util.ArrayList;

public class DatabaseHandler {


    public static final String DATABASE_NAME = "news_data_base";
    public static final String DATABASE_CATEGORY_TABLE_NAME = "categoryTable";
    /**
     * Raising this value makes onUpgrade run on the next open, and that drops the table along with
     * every stored category.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Id is an autoincrement row key that no query reads; lookups and deletes all match on the
     * catId column instead.
     */
    public static final String KEY_ID = "Id";
    public static final String KEY_CAT_ID = "catId";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE = "image";

    private DBHelper dbHelper;
    private final Context context;
    private SQLiteDatabase sqLiteDatabase;

    public DatabaseHandler(Context context) {
        this.context = context;

    }

    /**
     * Opens the file named by DATABASE_NAME, calls onCreate when the file has no schema yet, and
     * calls onUpgrade when the stored version is lower than DATABASE_VERSION.
     */
    public static class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // All three text columns are NOT NULL, so a Topic with a null id, name or image fails
            // to insert, and insert then returns -1.
            db.execSQL("CREATE TABLE " + DATABASE_CATEGORY_TABLE_NAME + " (" +

                    KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    KEY_CAT_ID + " TEXT NOT NULL, " +
                    KEY_NAME + " TEXT NOT NULL, "+
                    KEY_IMAGE + " TEXT NOT NULL"+
                    ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // There is no migration: the upgrade discards every row before it recreates an empty
            // table.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_CATEGORY_TABLE_NAME);
            onCreate(db);

        }
    }

    //------------------------CATEGORY FOLDER TABLE-------------------------------//
    // Toggles a category: removes it if already stored, otherwise inserts it. Returns true only on insert.
    public boolean pushCategoryToTable(Topic model) {
        dbHelper = new DBHelper(context);
        sqLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(KEY_CAT_ID, model.getId());
        cv.put(KEY_NAME, model.getNameBn());
        cv.put(KEY_IMAGE, model.getImage());
        // The bound "?" argument makes the lookup an exact text match on catId.
        Cursor c = sqLiteDatabase.query(DATABASE_CATEGORY_TABLE_NAME,
                null, KEY_CAT_ID + "=?", new String[]{String.valueOf(model.getId())}, null, null, null);
        c.moveToFirst();
        boolean stored = c.getCount() > 0;
        c.close();
        if (stored) {
            if (sqLiteDatabase.delete(DATABASE_CATEGORY_TABLE_NAME, KEY_CAT_ID + "=?", new String[]{String.valueOf(model.getId())}) > 0) {
                dbHelper.close();
                return false;
            }

        } else {
            if (sqLiteDatabase.insert(DATABASE_CATEGORY_TABLE_NAME, null, cv) != -1) {
                dbHelper.close();
                return true;
            }
        }
        // Reached only when the delete removed no rows or the insert failed. The caller gets
        // false, the same as after a removal.
        dbHelper.close();
        return false;
    }

    /**
     * Counts the rows whose catId matches and returns whether there is at least one. The helper is
     * closed on both branches before the method returns.
     */
    public boolean isCategoryAdded(String catId){
        dbHelper = new DBHelper(context);
        sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor c = sqLiteDatabase.query(DATABASE_CATEGORY_TABLE_NAME,
                null, KEY_CAT_ID + "=?", new String[]{String.valueOf(catId)}, null, null, null);
        c.moveToFirst();
        boolean stored = c.getCount() > 0;
        c.close();
        if(stored){
            dbHelper.close();
            return true;
        }
        else {
            dbHelper.close();
            return false;
        }

    }

    /**
     * Returns every stored category in the order the query yields them. There is no ORDER BY, and
     * an empty table gives an empty list rather than null.
     */
    public ArrayList<Topic> pullTopic() {
        dbHelper = new DBHelper(context);
        sqLiteDatabase = dbHelper.getWritableDatabase();
        ArrayList<Topic> arrFile = new ArrayList<Topic>();
        Cursor c = sqLiteDatabase.query(DATABASE_CATEGORY_TABLE_NAME, null, null, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                arrFile.add(getFolder(c));
            }
        }
        if (c != null) {
            c.close();
        }
        dbHelper.close();
        return arrFile;
    }

    /**
     * Reads the cursor's current row by column name and ignores the Id column. The caller must
     * already have positioned the cursor on a valid row.
     */
    private Topic getFolder(Cursor c) {
        String cCatId = c.getString(c.getColumnIndex(KEY_CAT_ID));
        String cName = c.getString(c.getColumnIndex(KEY_NAME));
        String cImage= c.getString(c.getColumnIndex(KEY_IMAGE));
        return new Topic(cCatId,cName,cImage);
    }

}
