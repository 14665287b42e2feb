/*
 * Keeps a local SQLite database named TravelDB, at schema version 1 with a UserProfile table, and
 * stores or reads a user's profile row by user id. The shared instance is created lazily with the
 * application context from AppContainer. Writes replace any earlier row for the same user id.
 */
package com.soldevik.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.soldevik.travel.AppContainer;
import com.soldevik.travel.api.data.UserProfile;
import com.soldevik.travel.orm.DBContext;
import com.soldevik.travel.orm.DBProxy;
import com.soldevik.travel.orm.OnDBUpgrade;

public class TravelDBProvider implements OnDBUpgrade {

    private static TravelDBProvider provider;
    private DBProxy db;

    public TravelDBProvider(Context context) {
        DBContext dbContext = new DBContext("TravelDB", 1, this);
        dbContext.addTableBean(UserProfile.class);
        db = dbContext.buildDBProxy(context);
    }

    public static TravelDBProvider getInstance() {
        // Created on the first call only; later calls return the same provider and database proxy.
        if (provider == null) {
            provider = new TravelDBProvider(AppContainer.mContext);
        }
        return provider;
    }

    /**
     * 保存用户基下本信息
     */
    public void saveUserProfile(String user_id, String user_nickname, String user_avatar, int user_type,String token) {
        // Deleting first leaves a single profile row per user id, so saving the same user twice
        // replaces the row instead of duplicating it.
        db.delete(UserProfile.class, "user_id=?", user_id);
        ContentValues values = new ContentValues();
        values.put("user_id", user_id);
        values.put("user_nickname", user_nickname);
        values.put("user_avatar", user_avatar);
        values.put("user_type", user_type);
        values.put("token", token);
        db.insert("user_profile", values);
    }

    /**
     * 查询用户基本信息
     */
    public UserProfile getUserProfile(String user_id) {
        return db.query(UserProfile.class, "user_id=?", user_id);
    }

    @Override
    public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change runs no schema migration here; the callback just returns true.
        return true;
    }
}
