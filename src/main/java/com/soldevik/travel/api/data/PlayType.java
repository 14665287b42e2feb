package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：导游等级
 */

public class PlayType {
    /**
     * play_id : 1
     * name : 初游
     * play_list : {"play_id":"1","name":"初游"}
     */

    public String play_id;
    public String name;
    /**
     * Self-nesting list of levels, each with play_id and name.
     */
    public List<PlayType> play_list;


}
