/*
 * Two int flags for follow and collection state, with info nesting one more record of the same
 * type.
 */
package com.soldevik.travel.api.data;

/**
 * @description：处境故事特色收藏
 */

public class StoryService {
    /**
     * is_follow : 0
     * is_collection : 0
     */

    public int is_follow;
    public int is_collection;
    //故事详情
    public StoryService info;
}
