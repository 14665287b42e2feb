/*
 * Holds the server base address, the image host and the relative paths of the app's remote calls
 * as string constants, plus one helper that turns a stored image name into a full image address.
 * Nothing here sends a request, and the path strings carry no host. Every path constant sits under
 * the same "/Api/User/" prefix, whether it serves tourists, guides, orders or payment. ImageUrl is
 * the only logic: it reads a system property on each call, so the image host can change at run
 * time without touching these constants.
 */
package com.soldevik.travel.api;

/**
 * Only static final constants and one static method, with no instance state, so nothing needs
 * creating. The String constants are compile-time constants, which Java copies into each class
 * that uses them, so after changing a value every class that uses it must be recompiled or it
 * keeps the old text.
 */
public class TravelApi {
    /**
     * Base address ending with a slash; every path constant below begins with a slash, and nothing
     * in this class joins the two.
     */
    public static final String HOST = "https://www.travel-api.example/";
    /**
     * Default image host, used by ImageUrl only when the system property travel.img.host is
     * absent; it ends with a slash, so image names joined to it need no leading slash.
     */
    public static final String imgUrl = "http://images.travel-app.example/";

    /**
     * 首页用
     */
    public static final String indexhome = "/Api/User/index_carousel_pic";
    /**
     * 登录
     */
    public static final String login = "/Api/User/login";
    /**
     * 发送登录验证码
     */
    public static final String login_send_code = "/Api/User/login_send_code";
    /**
     * 国籍地区代码
     */
    public static final String get_country_area_code_list = "/Api/User/get_country_area_code_list";
    /**
     * 获取选择的城市列表
     */
    public static final String get_sopt_list = "/Api/User/get_sopt_list";
    /**
     * 获取订单列表
     */
    public static final String order_list = "/Api/User/order_list";
    /**
     * 获取故事
     */
    public static final String story_list = "/Api/User/get_story_list";
    /**
     * 请游服务
     */
    public static final String looking_guide = "/Api/User/looking_guide";
    /**
     * 获取导游个人信息
     */
    public static final String get_user_info = "/Api/User/get_user_info";
    /**
     * 获取我的钱包信息
     */
    public static final String get_balance = "/Api/User/get_balance";
    /**
     * 获取我的货币信息
     */
    public static final String exchange_rate = "/Api/User/exchange_rate";
    /**
     * 获取所有货币（计算器用）
     */
    public static final String all_currency = "/Api/User/all_currency";
    /**
     * 获取翻译
     */
    public static final String translate = "/Api/User/translate";
    /**
     * 国际协助
     */
    public static final String international_help = "/Api/User/international_help";
    /**
     * 添加订单
     */
    public static final String add_order = "/Api/User/add_order";
    /**
     * 取消订单
     */
    public static final String cancel_order = "/Api/User/cancel_order";

    /*
      * 游客定制列表
      */
    public static final String custom_travel_list = "/Api/User/custom_travel_list";

    /*
     *  自定义游记模板
     */
    public static final String custom_template = "/Api/User/custom_template";
    /*
     *   订单详情
     */
    public static final String order_details = "/Api/User/order_details";

    /*
    *  获取我的游记模板
    */
    public static final String guide_template_list = "/Api/User/guide_template_list";

    /*
    * 发布游记
    */
    public static final String add_custom_travel = "/Api/User/add_custom_travel";
    /*
    *   线路搜索
    */
    public static final String characteristic_recommend_list = "/Api/User/characteristic_recommend_list";

    /*
    *   请游向导提交订单
    */
    public static final String tourist_order = "/Api/User/tourist_order";

    /*
    *   查询游客订单消息（订单事宜）
    */
    public static final String get_flowing_list = "/Api/User/get_flowing_list";

    /*
    *   游客对订单进行评论
    */
    public static final String order_comment = "/Api/User/order_comment";

    /*
    *   评论列表
    */
    public static final String comment_story_list = "/Api/User/comment_story_list";

    /*
    *   游客获取客服
    */
    public static final String store_service_info = "/Api/User/store_service_info";

    /*
    *   删除旅游定制
    */
    public static final String del_custom_travel = "/Api/User/del_custom_travel";

    /*
    *   游客屏蔽导游定制
    */
    public static final String disable_custom_travel = "/Api/User/disable_custom_travel";

    /*
    *   添加特色线路信息
    */
    public static final String add_guide_characteristic_recommend = "/Api/User/add_guide_characteristic_recommend";
    /*
    *   关注用户
    */
    public static final String follow = "/Api/User/follow";

    /*
    *   获取关注用户
    */
    public static final String follow_list = "/Api/User/follow_list";

    /*
    *   保存个人信息
    */
    public static final String save_user_info = "/Api/User/save_user_info";

    /*
    *   获取记事本
    */
    public static final String get_notepad = "/Api/User/get_notepad";

    /*
    *   编辑记事本
    */
    public static final String user_notepad = "/Api/User/user_notepad";

    /*
    *   留言
    */
    public static final String guide_comment = "/Api/User/guide_comment";

    /*
    *   导游程度
    */
    public static final String get_play_type = "/Api/User/get_play_type";

    /*
    *   导游认证
    */
    public static final String guide_auth = "/Api/User/guide_auth";

    /*
    *   收藏故事
    */
    public static final String collection_story = "/Api/User/collection_story";

    /*
    *   定制模板费用包含项
    */
    public static final String custom_template_cost_includes = "/Api/User/custom_template_cost_includes";
    /**
     * 导游提现
     */
    public static final String guide_withdrawals = "/Api/User/guide_withdrawals";
    /**
     * 收藏特色推荐
     */
    public static final String collection_characteristic = "/Api/User/collection_characteristic";
    /**
     * 评论
     */
   public static final String comment_story = "/Api/User/comment_story";
    /**
     * 支付宝支付
     */
    public static final String alipay = "/Api/User/alipay";

    /**
     * Plain concatenation with no separator or encoding added. For example, "carousel/1.jpg"
     * becomes imgUrl (or the system property travel.img.host, when set) followed by
     * "carousel/1.jpg". A null name yields the text "null" at the end of the URL, not an exception.
     */
    public static String ImageUrl(String imgName) {
        // System.getProperty runs on every call, so setting travel.img.host at run time affects
        // only URLs built afterwards; only an absent property falls back to imgUrl, and any value
        // that is set is used as given, with or without a trailing slash.
        return System.getProperty("travel.img.host", imgUrl) + imgName;
    }
}
