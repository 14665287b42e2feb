/* Stand-in for the social sharing SDK's ShareSDK (no SDK backend or keys): looks up the known platforms by name. */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** A platform for Wechat.NAME, WechatMoments.NAME or SinaWeibo.NAME; null for other names. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name) || SinaWeibo.NAME.equals(name)) {
            return new Platform(name);
        }
        return null;
    }
}
