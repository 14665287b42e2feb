package com.soldevik.travel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.rongdiy.SendOrderPlugin;
import com.soldevik.travel.tools.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * App-side chat set-up: registers the send-order plugin, feeds user names and avatars into the
 * chat's user-info cache and supplies the connect callback.
 */
public class RyAppContext {
    private static final String TAG = "RyAppContext";
    private static RyAppContext instance;

    /**
     * Called once from AppContainer.doInit, right after RongIM.init.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RyAppContext();
        }
        RongIM.getInstance().registerPlugin(new SendOrderPlugin());
    }

    /**
     * Never null: without init the instance is created on first use (the plugin is then not
     * registered).
     */
    public static synchronized RyAppContext getInstance() {
        if (instance == null) {
            instance = new RyAppContext();
        }
        return instance;
    }

    /**
     * Caches the user's nickname and avatar under user_id, so chat screens show the name instead
     * of the id. A user without user_id is ignored.
     */
    public void setUserInfo(User user) {
        if (user == null || TextUtils.isEmpty(user.user_id)) {
            return;
        }
        Uri portrait = TextUtils.isEmpty(user.avatar) ? null : Uri.parse(TravelApi.ImageUrl(user.avatar));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.user_id, user.nickname, portrait));
    }

    /**
     * Logs the outcome of RongIM.connect.
     */
    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Logger.e(TAG, "chat connect: token incorrect");
            }

            @Override
            public void onSuccess(String userId) {
                Logger.i(TAG, "chat connected as " + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.e(TAG, "chat connect failed: " + errorCode);
            }
        };
    }
}
