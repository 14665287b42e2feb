/*
 * Bundles three lists, of Service, Banner and Story records, for one spot's page.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：城市详情页面
 */

public class SpotDetails {

    public List<Service> service_list;
    public List<Banner> carousel_list;
    public List<Story> story_list;



}
