package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：帮助
 */

public class Help {
    /**
     * help_id : 24
     * help_list : {"help_id":"31","flag":"Feedback","help_name":"意见反馈","help_attr":{"email":"意见反馈的邮件"}}
     * flag : International
     * help_name : 国际协区助
     * help_attr : {"All":"全部","Common":"常用","Popular":"最热","Electric":"电话"}
     */

    public String help_id;
    public String flag;
    public String help_name;
    /**
     * Self-nesting: help_list holds the child help entries of this group.
     */
    public List<Help> help_list;
    public List<String> help_attr;
}
