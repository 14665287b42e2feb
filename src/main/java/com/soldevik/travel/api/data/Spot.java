/*
 * One place in a tree of places: parent_id links a spot to its parent, as in the sample where each
 * city carries parent_id 46, the id of its country. spot_list and cityList hold child spots of the
 * same type, and clone gives a copy whose fields can be reassigned without touching the source.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：Spot 对象
 */

public class Spot  implements Cloneable{
    /**
     * spot_id : 46
     * spot_lang: 1,
     * spot_name : 意大利
     * parent_id : 0
     * thumbnail : spot/46.png
     * spot_list : [{"spot_id":"47","spot_name":"罗马","parent_id":"46"},{"spot_id":"48","spot_name":"米兰","parent_id":"46"},{"spot_id":"49","spot_name":"威尼斯","parent_id":"46"},{"spot_id":"50","spot_name":"比萨","parent_id":"46"},{"spot_id":"51","spot_name":"水城","parent_id":"46"},{"spot_id":"52","spot_name":"五渔村","parent_id":"46"},{"spot_id":"53","spot_name":"佛罗伦萨","parent_id":"46"},{"spot_id":"54","spot_name":"庞培","parent_id":"46"},{"spot_id":"55","spot_name":"斯特隆博利岛","parent_id":"46"},{"spot_id":"56","spot_name":"西西里岛","parent_id":"46"},{"spot_id":"57","spot_name":"博洛尼亚","parent_id":"46"},{"spot_id":"58","spot_name":"大莫扎拉","parent_id":"46"},{"spot_id":"59","spot_name":"科尔蒂纳丹佩佐","parent_id":"46"},{"spot_id":"60","spot_name":"马泰拉","parent_id":"46"},{"spot_id":"61","spot_name":"墨西拿海峡","parent_id":"46"},{"spot_id":"62","spot_name":"梅里奇纳","parent_id":"46"},{"spot_id":"63","spot_name":"阿马尔菲","parent_id":"46"},{"spot_id":"64","spot_name":"那不勒斯","parent_id":"46"},{"spot_id":"65","spot_name":"庞贝","parent_id":"46"},{"spot_id":"66","spot_name":"皮昂比诺","parent_id":"46"},{"spot_id":"67","spot_name":"落日城","parent_id":"46"},{"spot_id":"68","spot_name":"蓬塔代拉斯卡莱","parent_id":"46"},{"spot_id":"69","spot_name":"圣吉米尼亚诺","parent_id":"46"},{"spot_id":"70","spot_name":"锡耶纳","parent_id":"46"},{"spot_id":"71","spot_name":"苏萨梅萨古尔卡","parent_id":"46"},{"spot_id":"72","spot_name":"维罗纳","parent_id":"46"},{"spot_id":"73","spot_name":"伏尔泰","parent_id":"46"},{"spot_id":"74","spot_name":"那波里","parent_id":"46"}]
     */

    public String spot_id;
    public String spot_name;
    public String parent_id;
    public String thumbnail;
    public List<Spot> spot_list;
    public List<Spot> cityList;

    /**
     * Relies on Object.clone, so the copy is shallow: the strings are shared, which matters little
     * as they cannot change, but spot_list and cityList point to the same list objects, so adding
     * to a list through the copy changes the original too. Because Spot implements Cloneable,
     * super.clone does not throw here, and the catch block, which would leave the result null, is
     * not reached.
     */
    public Spot clone() {
        Spot o = null;
        try {
            o = (Spot) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
