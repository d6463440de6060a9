/*
 * Manages a local SQLite database, named by databaseName, in the app's databases directory. The
 * file is either copied in from a bundled asset of the same name or created with five tables by
 * onCreate. Callers are expected to call copyIfMissing first, which keeps an existing, openable
 * file and otherwise writes the asset in its place. They then call openDatabase, which keeps a
 * read-write handle in the database field. close releases that handle before the
 * SQLiteOpenHelper's own, and the path lives in static fields shared by every instance.
 */
package com.qualaro.robin.cart;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.AppConfig;

import com.qualaro.robin.kotlin.MyApplicationKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Fallback path built from the package name; each constructor call replaces it with the
     * directory the platform reports for databaseName, so all later path building uses that value.
     */
    private static String databasePath = "/data/data/" + AppConfig.APK_PACKAGE_NAME + "/databases";
    private static String databaseName = "batman1";
    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        // Version 5 is handed to SQLiteOpenHelper, which compares it with the file's stored
        // version only when the helper opens the database itself.
        super(context, databaseName, null, 5);
        this.context = context;
        databasePath = context.getDatabasePath(databaseName).getParent();
    }

    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;

        // Same path layout as in copyFromAssets and openDatabase; the three must agree for the
        // copied file to be the one that is later opened.
        String myPath = DatabaseHelper.databasePath + "/" + DatabaseHelper.databaseName;

        try {

            File f = new File(myPath);
            if (f.exists() && !f.isDirectory()) {
                // Opening read-only checks that the file is a readable SQLite database, not just
                // that it exists; an unreadable file throws here, checkDB stays null and the
                // method reports false.
                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READONLY);
            }

            if (checkDB != null) {
                checkDB.close();
            }
        } catch (SQLiteException e) {
            MyApplicationKt.logException(e, false);

        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }

        // True only when the open succeeded; the handle is already closed, so the result is just a
        // flag.
        return checkDB != null;
    }

    private void copyFromAssets() throws IOException {

        // Open your local db as the input stream
        InputStream myInput = this.context.getAssets().open(databaseName);

        String outFileName = databasePath + "/" + databaseName;

        // Make sure the databases directory exists
        File f = new File(databasePath);

        // mkdir creates only the last directory level, so the parent of databasePath must already
        // exist.
        if (!f.exists()) {
            f.mkdir();
        }

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;

        // read returns -1 at end of stream, ending the loop; each pass writes exactly the bytes
        // read, so a final partial read of 300 bytes writes 300, not 1024.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    @Override
    public synchronized void close() {

        // The handle kept by openDatabase or onCreate is closed first, and super.close then closes
        // the connection the helper itself holds.
        if (this.database != null) {
            this.database.close();
        }

        super.close();
    }

    public void copyIfMissing() throws IOException {

        // Copy failures are logged and swallowed, so this returns normally even when nothing was
        // written; openDatabase then returns false if no file exists.
        if (!databaseExists()) {
            try {
                copyFromAssets();
            } catch (IOException e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
            } catch (Exception e) {
                MyApplicationKt.logException(e, false);
                e.printStackTrace();
            }
        }
    }

    public boolean openDatabase() {
        try {
            // Opened without a create flag, so a missing file throws, the field is cleared and the
            // method returns false.
            this.database = SQLiteDatabase
                    .openDatabase(
                            DatabaseHelper.databasePath + "/"
                                    + DatabaseHelper.databaseName, null,
                            SQLiteDatabase.OPEN_READWRITE);
            return true;
        } catch (SQLException sqle) {
            this.database = null;
            MyApplicationKt.logException(sqle, false);
            sqle.printStackTrace();
            return false;
        } catch (Exception e) {
            this.database = null;
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            this.database = db;
            // Every cart column except id is TEXT, prices and quantities included;
            // custom_attributes defaults to '' so inserts may leave it out.
            db.execSQL("CREATE TABLE cart (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, name TEXT, sku TEXT, image_url TEXT, selling_price TEXT, retail_price TEXT, quantity TEXT, brand_name TEXT, option_id TEXT, option_value TEXT, available_quantity TEXT, extra_value TEXT, custom_attributes TEXT NOT NULL DEFAULT '')");
            db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, name TEXT, sku TEXT, image_url TEXT, selling_price TEXT, retail_price TEXT, brand_name TEXT, rating_total TEXT, rating_count TEXT)");
            db.execSQL("CREATE TABLE recently_viewed (id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT, name TEXT, sku TEXT, image_url TEXT, selling_price TEXT, retail_price TEXT, brand_name TEXT, rating_total TEXT, rating_count TEXT)");
            // keyword is UNIQUE, so a second row with the same keyword is rejected by the
            // constraint.
            db.execSQL("CREATE TABLE recently_searched (id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT UNIQUE, count INTEGER)");
            db.execSQL("CREATE TABLE user (id INTEGER PRIMARY KEY AUTOINCREMENT, firstname TEXT, lastname TEXT, address1 TEXT, address2 TEXT, city TEXT, state TEXT, pincode TEXT, country TEXT, email TEXT, phonenumber TEXT)");
        } catch (Exception e) {
            MyApplicationKt.logException(e, false);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

    }
}
