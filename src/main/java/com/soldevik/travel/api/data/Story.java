/*
 * One story record with author details, view count and flags; is_follow and user_type are ints
 * while is_collection and pageview are strings, and story_list nests more stories of the same
 * type.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：故事社
 */

public class Story {
    /**
     * story_id : 1
     * title : 想去日本看看
     * content : 想要去感受一下日本的文化，以及当地人的生活，我想要做一些好吃的给他们，让他们感受祖国的魅力
     * pageview : 777
     * user_id : 4
     * createtime : 1513332922
     * avatar : user/default/default.png
     */

    public String story_id;
    public String title;
    public String content;
    public int is_follow;
    public String pageview;
    public String user_id;
    public String createtime;
    public String avatar;
    public String nickname;
    //返回有是否收藏
    public String is_collection;
    //返回有对应城市id
    public String spot_id;
    public int user_type;
    public List<Story> story_list;
    //返回有语言种类
    public String language;

    public String spot_name;
    public String url;

   public String image;


}
