/*
 * Keeps a user's id, int type, nickname, avatar and token on top of the IDColumn base type.
 */
package com.soldevik.travel.api.data;

import com.soldevik.travel.orm.IDColumn;

/**
 * @description：用户信息
 */

public class UserProfile extends IDColumn{

    public String user_id;
    public int user_type;
    public String user_nickname;
    public String user_avatar;
    public String token;

}
