/*
 * Collects string keys, user-type and order-status codes and language tags, and maps an order
 * status code to display text. orderName is the only method: it switches on the status and reads
 * the matching string resource through AppContainer's static context.
 */
package com.soldevik.travel.constant;

import com.soldevik.travel.AppContainer;
import com.soldevik.travel.R;

/**
 * 放键
 */

public class Constant {
    public static final String defaultAvatar = "default/default.png";

    /**
     * Each string key in this class is distinct; a new key must keep that, or two uses could not
     * be told apart.
     */
    public static final String USER_ID = "userId";
    public static final String USER_TYPE = "userType";
    /**
     * User-type codes: tourist 0 and guide 1, the same int form as user_type in User and
     * UserProfile.
     */
    public static final int USER_TYPE_GUIDE = 1;
    public static final int USER_TYPE_TOURIST = 0;
    public static final String USER_NICKNAME = "userNickname";
    public static final String USER_AVATAR = "userAvatar";
    public static final String USER_TAG = "userTag";
    public static final String USER_COUNTRY = "userCountry";
    public static final String USER_SEX = "userSex";
    public static final String USER_TOKEN = "userToken";

    /**
     * Left and right keys come as a name, an id and a nuance id, three per side.
     */
    public static final String TRANSLATE_LEFT_NAME = "translate_left_name";
    public static final String TRANSLATE_LEFT_ID = "translate_left_id";
    public static final String TRANSLATE_LEFT_NUANCE_ID = "translate_left_nuance_id";
    public static final String TRANSLATE_RIGHT_NAME = "translate_right_name";
    public static final String TRANSLATE_RIGHT_ID = "translate_right_id";
    public static final String TRANSLATE_RIGHT_NUANCE_ID = "translate_right_nuance_id";

    /**
     * Keys for the calculator's from and to names and for counters such as service, story, coupon
     * and follow counts.
     */
    public static final String CALCULATOR_FROMNAME = "calculator_fromname";
    public static final String CALCULATOR_TONAME = "calculator_toname";
    public static final String SERVICE_COUNT = "service_count";
    public static final String STORY_COUNT = "story_count";
    public static final String COUPON_COUNT = "coupon_count";
    public static final String FOLLOW_COUNT = "follow_count";
    public static final String USER_INVITATION_CODEE = "user_invitation_codee";

    /**
     * 订单状态
     */
    public static final int ORDER_STATUS_NOTORDER=1;
    public static final int ORDER_STATUS_NOTPAY=2;
    public static final int ORDER_STATUS_ISPAY=3;
    public static final int ORDER_STATUS_FINISH=4;
    public static final int ORDER_STATUS_CANCEL=5;

    /**
     * 语言类型
     */
    public static final String ZH = "zh";
    /**
     * Each language tag has a paired int code, 1 to 4 in the order zh, en, ja, ko.
     */
    public static final int ZH_CODE = 1;
    public static final String EN = "en";
    public static final int EN_CODE = 2;

    public static final String JA = "ja";
    public static final int JA_CODE = 3;
    public static final String KO = "ko";
    public static final int KO_CODE = 4;

    /**
     * Returns the text for an order status, or the empty string for any status without a case,
     * including ORDER_STATUS_NOTORDER (1); for example orderName(3) returns the text of
     * R.string.jin_xing_zhong. It reads resources through the static AppContainer.mContext, so
     * that context must be non-null when this runs, or a NullPointerException follows.
     */
    public static String orderName(int status){
        String orderName="";
        // There is no default branch, so an unmatched status keeps the initial value set above.
        switch (status){
            case Constant.ORDER_STATUS_NOTPAY:
                orderName=AppContainer.mContext.getResources().getString(R.string.dai_zhi_fu);
                break;
            case Constant.ORDER_STATUS_ISPAY:
                orderName=AppContainer.mContext.getResources().getString(R.string.jin_xing_zhong);
                break;
            case Constant.ORDER_STATUS_FINISH:
                orderName=AppContainer.mContext.getResources().getString(R.string.yi_wan_cheng);
                break;
            case Constant.ORDER_STATUS_CANCEL:
                orderName=AppContainer.mContext.getResources().getString(R.string.yi_qu_xiao);
                break;
        }
        return orderName;
    }

}
