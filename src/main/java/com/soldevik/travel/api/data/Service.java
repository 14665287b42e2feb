/*
 * One service or featured-route entry with text, image, price and flags; is_collection, status,
 * language and is_follow are ints while ids and price are strings, and characteristic_list nests
 * more entries of the same type.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：Service 对象
 */

public class Service {
    /**
     * service_id : 35
     * title : 请游服务
     * content : 专业导游的专属服务
     * image : service/index/35.png
     * url : http://www.zhuishushenqi.com/book/575813bf8d3eb3eb4d53a94f
     */


    public String content;
    //请游服务
    public String title;
    public String service_id;
    public String image;
    public String url;
    public int is_collection;
    public String detail;
    public int status;
    //游客ID
    public String user_id;
    public String price;
    public int language;


    public String spot_name;
    public String country_id;
    public int is_follow;
    public String spot_id;

    //查询详情返回
    public List<Service> characteristic_list;

}
