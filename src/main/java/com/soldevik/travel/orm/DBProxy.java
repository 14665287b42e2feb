/*
 * Runs inserts, deletes and single-row queries against the helper built by DBContext.buildDBProxy.
 * insert takes a raw table name, while delete and query derive it from the bean class through
 * DBContext.tableName. query rebuilds a bean by reflection, walking the same DBContext.columns
 * list that defined the table.
 */
package com.soldevik.travel.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

/**
 * Reads and writes the tables of a DBContext. Conditions take their values as parameters.
 */
public class DBProxy {
    private final SQLiteOpenHelper helper;

    DBProxy(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when SQLite rejects the row.
        return helper.getWritableDatabase().insert(table, null, values);
    }

    public int delete(Class<?> bean, String where, String... args) {
        // Returns the number of rows removed; a null where removes every row of the table.
        return helper.getWritableDatabase().delete(DBContext.tableName(bean), where, args);
    }

    /**
     * The first row that matches, or null.
     */
    public <T extends IDColumn> T query(Class<T> bean, String where, String... args) {
        // Ordering by id makes the returned row the match with the lowest id.
        Cursor cursor = helper.getReadableDatabase().query(DBContext.tableName(bean), null, where, args, null, null, "id");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The bean needs a public no-argument constructor; a reflective failure here is
            // rethrown as IllegalStateException.
            T row = bean.newInstance();
            row.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            for (Field field : DBContext.columns(bean)) {
                int index = cursor.getColumnIndexOrThrow(field.getName());
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(row, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(row, cursor.getLong(index));
                } else if (type == boolean.class) {
                    field.setBoolean(row, cursor.getInt(index) != 0);
                } else {
                    // Any other field type is read as a String, matching the TEXT column createSql
                    // gave it.
                    field.set(row, cursor.getString(index));
                }
            }
            return row;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
    }
}
