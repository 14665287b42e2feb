/* Stand-in for the social sharing SDK's Wechat platform (no SDK backend or keys): its name only. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
