/*
 * Describes a SQLite database by name, version and registered bean classes, and builds a DBProxy
 * over it. The helper reads the beans list when it first creates or upgrades the database, not
 * when buildDBProxy runs. Every bean must therefore be added before the database is first opened.
 * tableName and columns are shared with DBProxy, so the names used in queries match those in
 * CREATE TABLE.
 */
package com.soldevik.travel.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A database by name and version with the table beans it holds. Each bean class maps to a table
 * named after the class in snake case (UserProfile -> user_profile), one column per public field.
 */
public class DBContext {
    private final String name;
    private final int version;
    private final OnDBUpgrade upgrade;
    /**
     * Walked by onCreate and by the fallback upgrade; adding a bean later does not create its
     * table in an existing database.
     */
    private final List<Class<?>> beans = new ArrayList<>();

    public DBContext(String name, int version, OnDBUpgrade upgrade) {
        this.name = name;
        this.version = version;
        this.upgrade = upgrade;
    }

    public void addTableBean(Class<?> bean) {
        beans.add(bean);
    }

    public DBProxy buildDBProxy(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> bean : beans) {
                    db.execSQL(createSql(bean));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With no callback, or when it returns false, each registered table is dropped and
                // recreated, losing its rows. Tables of beans not in the list are left untouched.
                if (upgrade == null || !upgrade.onUpgrade(db, oldVersion, newVersion)) {
                    for (Class<?> bean : beans) {
                        db.execSQL("DROP TABLE IF EXISTS " + tableName(bean));
                    }
                    onCreate(db);
                }
            }
        };
        return new DBProxy(helper);
    }

    static String tableName(Class<?> bean) {
        // Puts an underscore between a lowercase letter or digit and the capital after it, then
        // lowercases. For example, Order2Item becomes order2_item, while URLCache becomes urlcache
        // because no lowercase letter precedes its capitals.
        return bean.getSimpleName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    static List<Field> columns(Class<?> bean) {
        List<Field> fields = new ArrayList<>();
        for (Field field : bean.getFields()) {
            // getFields returns public fields only, inherited ones included. The id field is
            // skipped here because createSql and DBProxy.query handle it separately as the primary
            // key.
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("id")) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static String createSql(Class<?> bean) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(bean))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(bean)) {
            Class<?> type = field.getType();
            // int, long and boolean map to INTEGER; every other type, String included, becomes
            // TEXT.
            boolean integer = type == int.class || type == long.class || type == boolean.class;
            sql.append(", ").append(field.getName()).append(integer ? " INTEGER" : " TEXT");
        }
        return sql.append(")").toString();
    }
}
