/*
 * One user record, tourist or guide, combining profile, counters, document fields and
 * guide-verification status. user_type is an int, the same form as Constant's USER_TYPE_TOURIST 0
 * and USER_TYPE_GUIDE 1. guide_list and follow_list nest users of the same type, user_info nests
 * one, and comment holds Comment records.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：游客导游信息
 */

public class User {
    /**
     * user_id : 4
     * user_type : 0
     * avatar : user/default/default.png
     * sex : 0
     * age : 0
     * hometown : 0
     * phone : 0
     * photo : [{"attribute":"sjkfa,hdjhfaf,djhfk","tag":"tag33","Language":"zh"},{"attribute":"sjkfa,hdjhfaf,djhfk","tag":"tag33","Language":"zh"}]
     */


    public String user_id;
    public int user_type;
    public String nickname;
    public String avatar;

    public int is_follow;
    public String follow_count;
    public String coupon_count;
    public String story_collection_count;
    public List<Comment> comment;

    //屏蔽导游客
    public List<User> guide_list;
    public List<User> follow_list;

    public int is_car;
    public String jobs;
    public String realname;

    public String passport;

    public String phone_code;
    public String drivers_license_one;
    public String drivers_license_two;
    public String id_card_one;

    public String id_card_two;
    public String diploma;


    public String phone;
    public int sex;
    public String age;
    public String hometown;
    public String photo;
    public int stars_num;


    public int is_guide_auth;
    public String code;
    public String language;
    public String attribute;
    public String user_characteristic_collection_num;

    public String ry_token;
    public String city_id;
    public String city_name;

    public User user_info;

    /**
     * Static nested holder of the intro, tag and Language strings; being static, it needs no
     * enclosing User.
     */
    public static class UserAttribute{
        /**
         * attribute : sjkfa,hdjhfaf,djhfk
         * tag : tag33
         * Language : zh
         */

        public String intro;
        public String tag;
        public String Language;
    }

    /**
     * Static nested holder of a single int flag, is_register, created without any User instance.
     */
    public static class Register{

        public int is_register;
    }

}
