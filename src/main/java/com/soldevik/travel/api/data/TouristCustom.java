/*
 * One tourist custom-trip request with title, author, play type, budget and date range, all
 * strings except the int is_disable, and travel_list nesting more requests of the same type.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：游客定制
 */

public class TouristCustom {
    /**
     * travel_id : 2
     * title : 青海到大理
     * avatar : user/default/default.png
     */

    public String travel_id;
    public String title;
    public String nickname;
    public String user_id;
    public String avatar;
    public String play_type;
    public String str_play_type_name;

    public int is_disable;
    public String describe;
    public String budget;
    public String travel_date;
    public String end_date;
    public String custom;
    public List<TouristCustom> travel_list;



}
