/*
 * Holds one comment entry: author id, nickname and avatar, an int star rating, the text and its
 * times, with comment_list nesting further entries of the same shape, as in the sample record.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：评论列表
 */

public class Comment {
    /**
     * user_id : 1
     * stars_num : null
     * content : 新号似乎
     * createtime : 1516758819
     * comment_list : {"user_id":"17","stars_num":"9","content":"不断","createtime":"1513585519","avatar":"user/default/default.png"}
     */

    public String user_id;
    public int stars_num;
    public String content;
    public String createtime;
    public List<Comment> comment_list;
    public String avatar;
    public String nickname;
    public String comment_time;
}
