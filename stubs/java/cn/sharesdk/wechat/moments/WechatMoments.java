/* Stand-in for the social sharing SDK's WechatMoments platform (no SDK backend or keys): its name only. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
