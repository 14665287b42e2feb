package com.soldevik.travel.api.data;

/**
 * @description：轮播图
 */

public class Banner {
    /**
     * carousel_id : 1
     * carousel_name : 轮1
     * carousel_pic : carousel/1.jpg
     * url :
     */

    public String carousel_id;
    public String carousel_name;
    /**
     * Relative image path like "carousel/1.jpg", meant for TravelApi.ImageUrl.
     */
    public String carousel_pic;
    public String url;

}
