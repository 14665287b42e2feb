/* Stand-in for the social sharing SDK's SinaWeibo platform (no SDK backend or keys): its name only. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
