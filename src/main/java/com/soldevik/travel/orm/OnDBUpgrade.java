package com.soldevik.travel.orm;

import android.database.sqlite.SQLiteDatabase;

/**
 * Upgrade callback of a DBContext. Returning false lets the DBContext drop and recreate its tables.
 */
public interface OnDBUpgrade {
    boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
