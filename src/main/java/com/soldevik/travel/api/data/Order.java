/*
 * One order record used both as a list item and as a detail: order_list and guide_template_list
 * nest orders of the same type, and order_details nests a single one. order_status is an int, the
 * same form as the ORDER_STATUS codes in Constant that orderName turns into text, while money
 * amounts and ids are strings.
 */
package com.soldevik.travel.api.data;

import java.util.List;

public class Order {
    /**
     * order_id : 4
     * order_num : 4
     * title : 导游订单4
     * content : 导游订单4
     * cost_includes : 1,2,3,4#1,2,3,4
     * cost_includes_name : 费用包含项
     * travel_date : 请填写出发日期
     * actual_money : 100
     * total : 100
     */

    public String order_id;
    public String order_num;
    public String title;
    public String content;
    public String cost_includes;
    public String cost_includes_name;
    public String travel_date;
    public String actual_money;
    public String total;
    public String tourist_id;
    public String custom_template_id;
    //用户id
    public String user_id;
    //游客名字
    public String nickname;
    //用户头像
    public String avatar;
    public String tourist_remarks;
    public String guide_nickname;
    public String guide_avatar;
    public String currency;

    public String currency_money;
    public List<Order> order_list;
    public Order order_details;
    public List<Order> guide_template_list;
    public String remind;
    public int order_status;
    public String spot_name;

    /**
     * Inner non-static class, so Java needs an enclosing Order instance to create one with new;
     * its alipay field nests another PayModel, and the other fields are strings.
     */
    public class PayModel{

        public PayModel alipay;
        public String order_num;
        public String order_str;

        public String order_title;
        public String order_describe;
        public String order_price;
        public String notify_url;
    }
}
