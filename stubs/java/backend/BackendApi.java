/* Stand-in for the app's backend (no server can be had): the /Api/User/* handlers of BackendServer, over data kept in memory. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every handler reads the form params, checks them against the stored rows and answers from
 * them. A business error throws Fail, which the server turns into status false with its message.
 * Rows are Gson JsonObjects: int fields of the app's data classes are JSON numbers, the rest
 * strings. One id sequence serves all rows, so a content id never equals a user id.
 */
final class BackendApi {
    static final int PAGE_SIZE = 10;
    static final String BUCKET = "chujing";
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    static final String[] TRANSLATE_KEYS = {"zh", "en", "de", "spa", "fra", "it", "ara", "ru", "jp",
            "kor", "pt", "th", "el", "cs", "dan", "nl", "fin", "hu", "rom"};

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Fail(String message) {
            super(message);
        }
    }

    private final JsonObject db;
    private final String baseUrl;
    private final Random random = new SecureRandom();
    private final Map<String, String[]> codes = new HashMap<>();
    private long nextId = 1000;
    private Map<String, String> p;
    /** The reply message of the current call; handlers replace the default. */
    String message;

    BackendApi(JsonObject seed, String baseUrl) {
        this.db = seed;
        this.baseUrl = baseUrl;
    }

    synchronized String lastCode(String phoneCode, String phone) {
        String[] c = codes.get(key(phoneCode, phone));
        return c == null ? null : c[0];
    }

    /** Runs one call; returns the data object, or throws Fail. */
    synchronized JsonObject call(String name, Map<String, String> params) {
        p = params;
        message = "OK";
        switch (name) {
            case "login_send_code": return sendCode();
            case "login": return login();
            case "get_country_area_code_list": return wrap("data", copyAll(list("country_codes")));
            case "get_user_info": return getUserInfo();
            case "save_user_info": return saveUserInfo();
            case "guide_auth": return guideAuth();
            case "get_sopt_list": return wrap("spot_list", spotList());
            case "index_carousel_pic": return index();
            case "characteristic_recommend_list": return serviceList();
            case "get_story_list": return storyList();
            case "add_guide_characteristic_recommend": return saveContent();
            case "store_service_info": return contentInfo();
            case "looking_guide": return lookingGuide();
            case "follow": return follow();
            case "follow_list": return followList();
            case "collection_characteristic": return collect("service", "servide_id");
            case "collection_story": return collect("story", "story_id");
            case "comment_story": return commentStory();
            case "comment_story_list": return storyComments();
            case "guide_comment": return guideComments();
            case "order_comment": return orderComment();
            case "add_custom_travel": return addTrip();
            case "custom_travel_list": return tripList();
            case "disable_custom_travel": return closeTrip(false);
            case "del_custom_travel": return closeTrip(true);
            case "get_play_type": return wrap("play_list", copyAll(list("play_types")));
            case "custom_template_cost_includes": return wrap("cost_includes_list", copyAll(list("cost_includes")));
            case "guide_template_list": return templateList();
            case "custom_template": return saveTemplate();
            case "add_order": return addOrder();
            case "order_list": return orderList();
            case "order_details": return orderDetails();
            case "tourist_order": return touristOrder();
            case "cancel_order": return cancelOrder();
            case "alipay": return alipay();
            case "get_balance": return wrap("balance", balance(me().get("user_id").getAsString()).toPlainString());
            case "get_flowing_list": return flowingList();
            case "guide_withdrawals": return withdraw();
            case "translate": return translate();
            case "all_currency": return allCurrency();
            case "exchange_rate": return exchangeRate();
            case "international_help": return wrap("help_list", copyAll(list("help")));
            case "get_notepad": return wrap("notepad", str(db.getAsJsonObject("notepads"), me().get("user_id").getAsString()));
            case "user_notepad": return saveNotepad();
            default: return null;
        }
    }

    // ---- account ----

    private JsonObject sendCode() {
        String phone = phone();
        String phoneCode = phoneCode();
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key(phoneCode, phone), new String[]{code, String.valueOf(System.currentTimeMillis())});
        // In this stub the code is only printed to standard output; no SMS is sent, so the code
        // reaches the user only through this log line or lastCode.
        System.out.println("login code for +" + phoneCode + " " + phone + ": " + code);
        message = "The verification code has been sent";
        return wrap("is_register", userByPhone(phoneCode, phone) != null ? 1 : 0);
    }

    private JsonObject login() {
        String phone = phone();
        String phoneCode = phoneCode();
        String[] sent = codes.get(key(phoneCode, phone));
        if (sent == null) throw new Fail("Please request a verification code first");
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_TTL_MS) {
            codes.remove(key(phoneCode, phone));
            throw new Fail("The verification code has expired, please request a new one");
        }
        if (!sent[0].equals(p("code"))) throw new Fail("Wrong verification code");
        JsonObject user = userByPhone(phoneCode, phone);
        if (user == null) {
            String invitation = p("invitation");
            JsonObject inviter = invitation.isEmpty() ? null : find("users", "code", invitation.toUpperCase());
            if (!invitation.isEmpty() && inviter == null) throw new Fail("Unknown invitation code");
            user = new JsonObject();
            user.addProperty("user_id", newId());
            user.addProperty("phone_code", phoneCode);
            user.addProperty("phone", phone);
            user.addProperty("user_type", 0);
            user.addProperty("is_guide_auth", 0);
            user.addProperty("nickname", "Traveler " + phone.substring(phone.length() - 4));
            user.addProperty("avatar", "default/default.png");
            user.addProperty("sex", 0);
            user.addProperty("age", "0");
            user.addProperty("language", "");
            user.addProperty("attribute", "[]");
            String[] empty = {"photo", "realname", "city_id", "jobs", "hometown", "passport", "id_card_one",
                    "id_card_two", "drivers_license_one", "diploma"};
            for (String k : empty) user.addProperty(k, "");
            user.addProperty("is_car", 0);
            user.addProperty("stars_num", 0);
            user.addProperty("coupon_count", "0");
            user.addProperty("code", newInvitationCode());
            // the chat stand-in reads the user id after the token's last '-'
            user.addProperty("ry_token", "rt-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "-" + user.get("user_id").getAsString());
            user.addProperty("invited_by", inviter == null ? "" : inviter.get("user_id").getAsString());
            user.addProperty("createtime", now());
            list("users").add(user);
            message = "Welcome! Your account has been created";
        } else {
            message = "Logged in";
        }
        codes.remove(key(phoneCode, phone));
        return wrap("user_info", userView(user, user.get("user_id").getAsString()));
    }

    private JsonObject getUserInfo() {
        JsonObject user = find("users", "user_id", p("sid"));
        if (user == null) throw new Fail("User not found");
        String sid = user.get("user_id").getAsString();
        JsonObject data = wrap("user_info", userView(user, p("user_id")));
        data.addProperty("is_follow", follows(p("user_id"), sid) ? 1 : 0);
        List<JsonObject> comments = newest(filter(list("guide_comments"), "guide_id", sid), "comment_time");
        data.add("comment", commentViews(comments.subList(0, Math.min(3, comments.size()))));
        return data;
    }

    private JsonObject saveUserInfo() {
        JsonObject user = userById(p("uid"));
        applyProfile(user);
        message = "Profile saved";
        return new JsonObject();
    }

    private JsonObject guideAuth() {
        JsonObject user = me();
        if (user.get("is_guide_auth").getAsInt() == 1) throw new Fail("Your application is already being reviewed");
        String[] required = {"realname", "hometown", "jobs"};
        for (String k : required) if (p(k).isEmpty()) throw new Fail("Please fill in your real name, hometown and job");
        JsonObject city = spot(p("city_id"));
        if (city == null) throw new Fail("Please choose your city");
        if (!p("is_car").equals("1") && !p("is_car").equals("2")) throw new Fail("Please tell whether you have a car");
        if (p("passport").isEmpty() && (p("id_card_one").isEmpty() || p("id_card_two").isEmpty()))
            throw new Fail("Please upload both sides of your ID card or your passport");
        if (p("drivers_license_one").isEmpty() && p("diploma").isEmpty())
            throw new Fail("Please upload your driver's licence or your diploma");
        if (p("photo").isEmpty() || p("language").isEmpty()) throw new Fail("Please add a cover photo and your languages");
        applyProfile(user);
        String[] fields = {"realname", "hometown", "jobs", "city_id", "passport", "id_card_one", "id_card_two",
                "drivers_license_one", "diploma"};
        for (String k : fields) user.addProperty(k, p(k));
        user.addProperty("is_car", Integer.parseInt(p("is_car")));
        if (user.get("is_guide_auth").getAsInt() == 3) {
            message = "Your guide profile has been updated";
        } else {
            user.addProperty("is_guide_auth", 1);
            message = "Your application has been submitted and is waiting for review";
        }
        return new JsonObject();
    }

    /** The fields that save_user_info and guide_auth share. */
    private void applyProfile(JsonObject user) {
        if (p("nickname").isEmpty()) throw new Fail("Please enter a nickname");
        int sex = intParam("sex", 0, 2, "Please choose your sex");
        String age = p("age").isEmpty() ? "0" : p("age");
        if (!age.matches("\\d{1,3}")) throw new Fail("Please enter a valid age");
        JsonArray attribute = jsonArray(p("attribute").isEmpty() ? "[]" : p("attribute"), "Invalid self-introduction");
        user.addProperty("nickname", p("nickname"));
        user.addProperty("avatar", p("avatar").isEmpty() ? "default/default.png" : p("avatar"));
        user.addProperty("photo", p("photo"));
        user.addProperty("sex", sex);
        user.addProperty("age", String.valueOf(Integer.parseInt(age)));
        user.addProperty("language", csv(p("language"), "1", "2", "3", "4"));
        user.addProperty("attribute", attribute.toString());
    }

    private JsonObject lookingGuide() {
        String lang = csv(p("language"), "1", "2", "3", "4");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : rows("users")) {
            if (u.get("user_type").getAsInt() != 1) continue;
            if (!anyFilter("sex") && !p("sex").equals(str(u, "sex"))) continue;
            if (!anyFilter("is_car") && !p("is_car").equals(str(u, "is_car"))) continue;
            if (!anyFilter("spot_id") && !p("spot_id").equals(str(u, "city_id"))) continue;
            if (!anyFilter("country_id") && !p("country_id").equals(areaOf(str(u, "city_id")))) continue;
            if (!lang.isEmpty() && !intersects(lang, str(u, "language"))) continue;
            rows.add(u);
        }
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("stars_num").getAsInt() - a.get("stars_num").getAsInt();
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject u : page(rows)) out.add(userView(u, p("user_id")));
        return wrap("guide_list", out);
    }

    // ---- places ----

    private JsonArray spotList() {
        JsonArray out = new JsonArray();
        for (JsonObject area : rows("areas")) {
            JsonObject a = new JsonObject();
            copySpot(area, a, "0");
            JsonArray cities = new JsonArray();
            for (JsonElement c : area.getAsJsonArray("cities")) {
                JsonObject city = new JsonObject();
                copySpot(c.getAsJsonObject(), city, str(area, "spot_id"));
                cities.add(city);
            }
            a.add("cityList", cities);
            a.add("spot_list", cities);
            out.add(a);
        }
        return out;
    }

    private static void copySpot(JsonObject from, JsonObject to, String parent) {
        to.addProperty("spot_id", str(from, "spot_id"));
        to.addProperty("spot_name", str(from, "spot_name"));
        to.addProperty("parent_id", parent);
        to.addProperty("thumbnail", str(from, "thumbnail"));
    }

    /** A city or an area by id, or null. */
    private JsonObject spot(String id) {
        for (JsonObject area : rows("areas")) {
            if (str(area, "spot_id").equals(id)) return area;
            for (JsonElement c : area.getAsJsonArray("cities"))
                if (str(c.getAsJsonObject(), "spot_id").equals(id)) return c.getAsJsonObject();
        }
        return null;
    }

    private String areaOf(String spotId) {
        for (JsonObject area : rows("areas")) {
            if (str(area, "spot_id").equals(spotId)) return spotId;
            for (JsonElement c : area.getAsJsonArray("cities"))
                if (str(c.getAsJsonObject(), "spot_id").equals(spotId)) return str(area, "spot_id");
        }
        return "";
    }

    private String spotName(String id) {
        JsonObject s = spot(id);
        return s == null ? "" : str(s, "spot_name");
    }

    // ---- services and stories ----

    private JsonObject index() {
        JsonObject data = wrap("carousel_list", copyAll(list("banners")));
        List<JsonObject> services = newest(rows("services"), "createtime");
        List<JsonObject> stories = newest(rows("stories"), "createtime");
        JsonArray s = new JsonArray();
        for (JsonObject o : services.subList(0, Math.min(PAGE_SIZE, services.size()))) s.add(serviceView(o));
        JsonArray t = new JsonArray();
        for (JsonObject o : stories.subList(0, Math.min(PAGE_SIZE, stories.size()))) t.add(storyView(o));
        data.add("service_list", s);
        data.add("story_list", t);
        return data;
    }

    private JsonObject serviceList() {
        JsonArray out = new JsonArray();
        for (JsonObject o : page(newest(contentFilter("services", "service", "guide_id", "service_id"), "createtime")))
            out.add(serviceView(o));
        return wrap("characteristic_list", out);
    }

    private JsonObject storyList() {
        JsonArray out = new JsonArray();
        for (JsonObject o : page(newest(contentFilter("stories", "story", "look_user_id", "story_id"), "createtime")))
            out.add(storyView(o));
        return wrap("story_list", out);
    }

    /** The filters that the service and story lists share. */
    private List<JsonObject> contentFilter(String table, String kind, String ownerParam, String idKey) {
        String lang = csv(p("filter_by_language"), "1", "2", "3", "4");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : rows(table)) {
            JsonObject owner = find("users", "user_id", str(o, "user_id"));
            if (!anyFilter(ownerParam) && !p(ownerParam).equals(str(o, "user_id"))) continue;
            if (!anyFilter("spot_id") && !p("spot_id").equals(str(o, "spot_id"))) continue;
            if (!anyFilter("country_id") && !p("country_id").equals(areaOf(str(o, "spot_id")))) continue;
            if (!anyFilter("sex") && (owner == null || !p("sex").equals(str(owner, "sex")))) continue;
            if (!anyFilter("collectlist") && !collected(p("collectlist"), kind, str(o, idKey))) continue;
            if (!lang.isEmpty() && !intersects(lang, str(o, "language"))) continue;
            rows.add(o);
        }
        return rows;
    }

    private JsonObject saveContent() {
        JsonObject user = me();
        boolean service = p("type").equals("1");
        if (!service && !p("type").equals("2")) throw new Fail("Unknown content type");
        if (service && user.get("user_type").getAsInt() != 1) throw new Fail("Only certified guides can publish services");
        if (p("title").isEmpty()) throw new Fail("Please enter a title");
        if (spot(p("spot_id")) == null) throw new Fail("Please choose a city");
        if (p("image").isEmpty()) throw new Fail("Please add a cover picture");
        int language = intParam("language", 0, 4, "Please choose a language");
        JsonArray detail = jsonArray(p("detail"), "Please write the content");
        if (detail.size() == 0) throw new Fail("Please write the content");
        String table = service ? "services" : "stories";
        String idKey = service ? "service_id" : "story_id";
        JsonObject row;
        if (p("service_id").isEmpty() || p("service_id").equals("0")) {
            row = new JsonObject();
            row.addProperty(idKey, newId());
            row.addProperty("user_id", str(user, "user_id"));
            row.addProperty("pageview", "0");
            row.addProperty("createtime", now());
            list(table).add(row);
            message = service ? "Your service has been published" : "Your story has been published";
        } else {
            row = find(table, idKey, p("service_id"));
            if (row == null) throw new Fail(service ? "Service not found" : "Story not found");
            if (!str(row, "user_id").equals(str(user, "user_id"))) throw new Fail("You can only edit your own posts");
            message = "Your changes have been saved";
        }
        row.addProperty("title", p("title"));
        row.addProperty("spot_id", p("spot_id"));
        row.addProperty("image", p("image"));
        row.addProperty("content", detail.toString());
        if (service) {
            row.addProperty("language", language);
            row.addProperty("price", p("price"));
            row.addProperty("status", 1);
        } else {
            row.addProperty("language", String.valueOf(language));
        }
        return new JsonObject();
    }

    private JsonObject contentInfo() {
        boolean story = p("type").equals("1");
        JsonObject row = story ? find("stories", "story_id", p("service_id")) : find("services", "service_id", p("service_id"));
        if (row == null) throw new Fail(story ? "Story not found" : "Service not found");
        row.addProperty("pageview", String.valueOf(toInt(str(row, "pageview")) + 1));
        JsonObject info = new JsonObject();
        info.addProperty("is_follow", follows(p("user_id"), str(row, "user_id")) ? 1 : 0);
        info.addProperty("is_collection", collected(p("user_id"), story ? "story" : "service", p("service_id")) ? 1 : 0);
        return wrap("info", info);
    }

    JsonObject serviceView(JsonObject s) {
        JsonObject o = s.deepCopy();
        String id = str(s, "service_id");
        o.addProperty("url", baseUrl + "page/service/" + id);
        o.addProperty("detail", str(s, "content"));
        o.addProperty("spot_name", spotName(str(s, "spot_id")));
        o.addProperty("country_id", areaOf(str(s, "spot_id")));
        o.addProperty("is_follow", follows(p("user_id"), str(s, "user_id")) ? 1 : 0);
        o.addProperty("is_collection", collected(p("user_id"), "service", id) ? 1 : 0);
        addAuthor(o, str(s, "user_id"));
        return o;
    }

    JsonObject storyView(JsonObject s) {
        JsonObject o = s.deepCopy();
        String id = str(s, "story_id");
        o.addProperty("url", baseUrl + "page/story/" + id);
        o.addProperty("spot_name", spotName(str(s, "spot_id")));
        o.addProperty("is_follow", follows(p("user_id"), str(s, "user_id")) ? 1 : 0);
        o.addProperty("is_collection", collected(p("user_id"), "story", id) ? "1" : "0");
        JsonObject author = addAuthor(o, str(s, "user_id"));
        o.addProperty("user_type", author == null ? 0 : author.get("user_type").getAsInt());
        return o;
    }

    private JsonObject addAuthor(JsonObject o, String userId) {
        JsonObject author = find("users", "user_id", userId);
        o.addProperty("nickname", author == null ? "" : str(author, "nickname"));
        o.addProperty("avatar", author == null ? "default/default.png" : str(author, "avatar"));
        return author;
    }

    /** For the detail page: the stored service or story, or null. */
    synchronized JsonObject[] pageItem(String kind, String id) {
        JsonObject row = kind.equals("service") ? find("services", "service_id", id) : find("stories", "story_id", id);
        if (row == null) return null;
        JsonObject author = find("users", "user_id", str(row, "user_id"));
        return new JsonObject[]{row.deepCopy(), author == null ? new JsonObject() : author.deepCopy()};
    }

    // ---- follow, collect, comment ----

    private JsonObject follow() {
        JsonObject user = me();
        JsonObject target = find("users", "user_id", p("sid"));
        if (target == null) throw new Fail("User not found");
        String uid = str(user, "user_id");
        String sid = str(target, "user_id");
        if (uid.equals(sid)) throw new Fail("You cannot follow yourself");
        boolean on = onOff();
        removeWhere("follows", "user_id", uid, "sid", sid);
        if (on) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", uid);
            f.addProperty("sid", sid);
            list("follows").add(f);
        }
        message = on ? "Followed" : "Unfollowed";
        return new JsonObject();
    }

    private JsonObject followList() {
        String sid = p("sid").isEmpty() ? p("user_id") : p("sid");
        userById(sid);
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject f : filter(list("follows"), "user_id", sid)) {
            JsonObject u = find("users", "user_id", str(f, "sid"));
            if (u != null) users.add(u);
        }
        JsonArray out = new JsonArray();
        for (JsonObject u : page(users)) out.add(userView(u, p("user_id")));
        return wrap("follow_list", out);
    }

    private JsonObject collect(String kind, String idParam) {
        JsonObject user = me();
        String id = p(idParam);
        if (kind.equals("service") ? find("services", "service_id", id) == null : find("stories", "story_id", id) == null)
            throw new Fail(kind.equals("service") ? "Service not found" : "Story not found");
        boolean on = onOff();
        String uid = str(user, "user_id");
        JsonArray all = list("collections");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (str(c, "user_id").equals(uid) && str(c, "kind").equals(kind) && str(c, "id").equals(id)) all.remove(i);
        }
        if (on) {
            JsonObject c = new JsonObject();
            c.addProperty("user_id", uid);
            c.addProperty("kind", kind);
            c.addProperty("id", id);
            all.add(c);
        }
        message = on ? "Added to your collection" : "Removed from your collection";
        return new JsonObject();
    }

    private JsonObject commentStory() {
        JsonObject user = me();
        if (find("stories", "story_id", p("story_id")) == null) throw new Fail("Story not found");
        if (p("content").isEmpty()) throw new Fail("Please write a comment");
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", newId());
        c.addProperty("story_id", p("story_id"));
        c.addProperty("user_id", str(user, "user_id"));
        c.addProperty("content", p("content"));
        c.addProperty("comment_time", now());
        list("story_comments").add(c);
        message = "Your comment has been posted";
        return new JsonObject();
    }

    private JsonObject storyComments() {
        if (find("stories", "story_id", p("story_id")) == null) throw new Fail("Story not found");
        return wrap("comment_list", commentViews(page(newest(filter(list("story_comments"), "story_id", p("story_id")), "comment_time"))));
    }

    private JsonObject guideComments() {
        String guideId = p("guide_id");
        if (find("users", "user_id", guideId) == null) throw new Fail("Guide not found");
        return wrap("comment_list", commentViews(page(newest(filter(list("guide_comments"), "guide_id", guideId), "comment_time"))));
    }

    private JsonArray commentViews(List<JsonObject> comments) {
        JsonArray out = new JsonArray();
        for (JsonObject c : comments) {
            JsonObject o = c.deepCopy();
            o.addProperty("createtime", str(c, "comment_time"));
            if (!o.has("stars_num")) o.addProperty("stars_num", 0);
            addAuthor(o, str(c, "user_id"));
            out.add(o);
        }
        return out;
    }

    private JsonObject orderComment() {
        JsonObject user = me();
        JsonObject order = order(p("order_id"));
        if (!str(order, "tourist_id").equals(str(user, "user_id"))) throw new Fail("Only the traveller of this order can review it");
        if (order.get("order_status").getAsInt() != 3) throw new Fail("Only an order in progress can be reviewed");
        if (p("content").isEmpty()) throw new Fail("Please write a comment");
        int stars = intParam("stars_num", 0, 5, "Please give 0 to 5 stars");
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", newId());
        c.addProperty("guide_id", str(order, "user_id"));
        c.addProperty("order_id", str(order, "order_id"));
        c.addProperty("user_id", str(user, "user_id"));
        c.addProperty("content", p("content"));
        c.addProperty("stars_num", stars);
        c.addProperty("comment_time", now());
        list("guide_comments").add(c);
        order.addProperty("order_status", 4);
        JsonObject guide = find("users", "user_id", str(order, "user_id"));
        if (guide != null) {
            int sum = 0;
            List<JsonObject> all = filter(list("guide_comments"), "guide_id", str(guide, "user_id"));
            for (JsonObject g : all) sum += g.get("stars_num").getAsInt();
            guide.addProperty("stars_num", Math.round((float) sum / all.size()));
        }
        message = "Thank you for your review";
        return new JsonObject();
    }

    // ---- custom trips ----

    private JsonObject addTrip() {
        JsonObject user = me();
        if (p("title").isEmpty()) throw new Fail("Please enter a destination");
        if (!p("travel_date").matches("\\d+") || !p("end_date").matches("\\d+")) throw new Fail("Please choose the travel dates");
        if (Long.parseLong(p("end_date")) < Long.parseLong(p("travel_date"))) throw new Fail("The end date must not be before the start date");
        JsonObject t = new JsonObject();
        t.addProperty("travel_id", newId());
        t.addProperty("user_id", str(user, "user_id"));
        String[] keys = {"title", "travel_date", "end_date", "budget", "describe"};
        for (String k : keys) t.addProperty(k, p(k));
        List<String> playIds = new ArrayList<>();
        for (JsonObject pt : rows("play_types")) playIds.add(str(pt, "play_id"));
        t.addProperty("play_type", csv(p("play_type"), playIds.toArray(new String[0])));
        t.addProperty("is_disable", 0);
        t.addProperty("createtime", now());
        list("trips").add(t);
        message = "Your trip request has been published";
        return new JsonObject();
    }

    private JsonObject tripList() {
        List<JsonObject> rows;
        if (p("sid").equals("0")) {
            if (me().get("user_type").getAsInt() != 1) throw new Fail("Only guides can browse all trip requests");
            rows = rows("trips");
        } else {
            rows = filter(list("trips"), "user_id", userById(p("sid")).get("user_id").getAsString());
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : page(newest(rows, "createtime"))) {
            JsonObject o = t.deepCopy();
            List<String> names = new ArrayList<>();
            for (String id : str(t, "play_type").split(",")) {
                JsonObject pt = find("play_types", "play_id", id);
                if (pt != null) names.add(str(pt, "name"));
            }
            o.addProperty("play_type", str(t, "play_type"));
            o.addProperty("str_play_type_name", join(names));
            o.addProperty("custom", "");
            addAuthor(o, str(t, "user_id"));
            out.add(o);
        }
        return wrap("travel_list", out);
    }

    private JsonObject closeTrip(boolean delete) {
        JsonObject user = me();
        JsonObject trip = find("trips", "travel_id", p("travel_id"));
        if (trip == null) throw new Fail("Trip request not found");
        if (!str(trip, "user_id").equals(str(user, "user_id"))) throw new Fail("You can only change your own trip requests");
        if (delete) {
            removeWhere("trips", "travel_id", p("travel_id"), null, null);
            message = "Trip request deleted";
        } else {
            trip.addProperty("is_disable", 1);
            message = "Trip request closed";
        }
        return new JsonObject();
    }

    // ---- templates and orders ----

    private JsonObject templateList() {
        JsonObject user = me();
        JsonArray out = new JsonArray();
        for (JsonObject t : page(newest(filter(list("templates"), "user_id", str(user, "user_id")), "createtime")))
            out.add(withCostNames(t.deepCopy()));
        return wrap("guide_template_list", out);
    }

    private JsonObject saveTemplate() {
        JsonObject user = guide();
        JsonObject t;
        String id = p("custom_template_id");
        if (id.isEmpty() || id.equals("0")) {
            t = new JsonObject();
            t.addProperty("custom_template_id", newId());
            t.addProperty("user_id", str(user, "user_id"));
            t.addProperty("createtime", now());
            fillTrip(t);
            list("templates").add(t);
        } else {
            t = find("templates", "custom_template_id", id);
            if (t == null) throw new Fail("Template not found");
            if (!str(t, "user_id").equals(str(user, "user_id"))) throw new Fail("You can only edit your own templates");
            fillTrip(t);
        }
        message = "Template saved";
        return new JsonObject();
    }

    /** Checks and stores the itinerary fields that templates and orders share. */
    private void fillTrip(JsonObject t) {
        if (p("title").isEmpty()) throw new Fail("Please enter a title");
        if (!p("travel_date").isEmpty() && !p("travel_date").matches("\\d+")) throw new Fail("Please choose a valid date");
        BigDecimal total = money(p("total"), "Please enter a valid total");
        JsonArray content = jsonArray(p("content").isEmpty() ? "[]" : p("content"), "Invalid itinerary");
        List<String> ids = new ArrayList<>();
        for (JsonObject c : rows("cost_includes")) ids.add(str(c, "cost_includes_id"));
        t.addProperty("title", p("title"));
        t.addProperty("travel_date", p("travel_date"));
        t.addProperty("total", total.toPlainString());
        t.addProperty("content", content.toString());
        t.addProperty("remind", p("remind"));
        t.addProperty("spot_name", p("spot_name"));
        t.addProperty("cost_includes", csv(p("cost_includes"), ids.toArray(new String[0])));
    }

    private JsonObject withCostNames(JsonObject o) {
        List<String> names = new ArrayList<>();
        for (String id : str(o, "cost_includes").split(",")) {
            JsonObject c = find("cost_includes", "cost_includes_id", id);
            if (c != null) names.add(str(c, "cost_includes_name"));
        }
        o.addProperty("cost_includes_name", join(names));
        return o;
    }

    private JsonObject addOrder() {
        JsonObject guide = guide();
        JsonObject tourist = find("users", "user_id", p("tourist_id"));
        if (tourist == null) throw new Fail("Traveller not found");
        if (str(tourist, "user_id").equals(str(guide, "user_id"))) throw new Fail("You cannot send an order to yourself");
        JsonObject o = new JsonObject();
        String id = newId();
        o.addProperty("order_id", id);
        o.addProperty("order_num", "TR" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        o.addProperty("user_id", str(guide, "user_id"));
        o.addProperty("tourist_id", str(tourist, "user_id"));
        fillTrip(o);
        if (new BigDecimal(str(o, "total")).signum() <= 0) throw new Fail("Please enter a valid total");
        o.addProperty("tourist_remarks", "");
        o.addProperty("currency", "0");
        o.addProperty("currency_money", "0.00");
        o.addProperty("actual_money", str(o, "total"));
        o.addProperty("order_status", 1);
        o.addProperty("custom_template_id", "");
        o.addProperty("createtime", now());
        list("orders").add(o);
        message = "The order has been sent";
        return orderView(o);
    }

    private JsonObject orderList() {
        JsonObject user = me();
        boolean asGuide = p("look_type").equals("1");
        int status = toInt(p("order_type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : filter(list("orders"), asGuide ? "user_id" : "tourist_id", str(user, "user_id")))
            if (status == 0 || o.get("order_status").getAsInt() == status) rows.add(o);
        JsonArray out = new JsonArray();
        for (JsonObject o : page(newest(rows, "createtime"))) out.add(orderView(o));
        return wrap("order_list", out);
    }

    private JsonObject orderDetails() {
        JsonObject user = me();
        JsonObject order = order(p("order_id"));
        String uid = str(user, "user_id");
        if (!uid.equals(str(order, "user_id")) && !uid.equals(str(order, "tourist_id"))) throw new Fail("You cannot view this order");
        JsonObject view = orderView(order);
        if (order.get("order_status").getAsInt() == 1) {
            String[] offer = pointsOffer(order);
            view.addProperty("currency", offer[0]);
            view.addProperty("currency_money", offer[1]);
            view.addProperty("actual_money", offer[2]);
        }
        return wrap("order_details", view);
    }

    /**
     * The tourist's points (coupon_count) pay part of a new order: 100 points = 1.00, at most the
     * total. Returns {points used, deduction, amount to pay}.
     */
    private String[] pointsOffer(JsonObject order) {
        JsonObject tourist = find("users", "user_id", str(order, "tourist_id"));
        BigDecimal total = new BigDecimal(str(order, "total"));
        long points = Math.min(tourist == null ? 0 : toInt(str(tourist, "coupon_count")),
                total.movePointRight(2).longValue());
        BigDecimal deduction = BigDecimal.valueOf(points).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
        return new String[]{String.valueOf(points), deduction.toPlainString(),
                total.subtract(deduction).setScale(2, RoundingMode.HALF_UP).toPlainString()};
    }

    private JsonObject touristOrder() {
        JsonObject user = me();
        JsonObject order = order(p("order_id"));
        if (!str(order, "tourist_id").equals(str(user, "user_id"))) throw new Fail("Only the traveller of this order can confirm it");
        if (order.get("order_status").getAsInt() != 1) throw new Fail("This order has already been confirmed");
        String[] offer = pointsOffer(order);
        if (!p("actual_money").isEmpty() && money(p("actual_money"), "Invalid amount").compareTo(new BigDecimal(offer[2])) != 0)
            throw new Fail("The amount has changed, please reload the order");
        order.addProperty("tourist_remarks", p("tourist_remarks"));
        order.addProperty("currency", offer[0]);
        order.addProperty("currency_money", offer[1]);
        order.addProperty("actual_money", offer[2]);
        order.addProperty("order_status", 2);
        user.addProperty("coupon_count", String.valueOf(toInt(str(user, "coupon_count")) - Integer.parseInt(offer[0])));
        message = "Order confirmed, please pay";
        return new JsonObject();
    }

    private JsonObject cancelOrder() {
        JsonObject user = me();
        JsonObject order = order(p("order_id"));
        String uid = str(user, "user_id");
        if (!uid.equals(str(order, "user_id")) && !uid.equals(str(order, "tourist_id"))) throw new Fail("You cannot cancel this order");
        int status = order.get("order_status").getAsInt();
        if (status > 2) throw new Fail("This order can no longer be cancelled");
        if (status == 2) {
            JsonObject tourist = find("users", "user_id", str(order, "tourist_id"));
            if (tourist != null)
                tourist.addProperty("coupon_count", String.valueOf(toInt(str(tourist, "coupon_count")) + toInt(str(order, "currency"))));
        }
        order.addProperty("order_status", 5);
        message = "Order cancelled";
        return new JsonObject();
    }

    private JsonObject alipay() {
        JsonObject user = me();
        JsonObject order = order(p("order_id"));
        if (!str(order, "tourist_id").equals(str(user, "user_id"))) throw new Fail("Only the traveller of this order can pay it");
        if (order.get("order_status").getAsInt() != 2) throw new Fail("This order is not waiting for payment");
        if (money(p("money"), "Invalid amount").compareTo(new BigDecimal(str(order, "actual_money"))) != 0)
            throw new Fail("The amount does not match the order");
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", str(order, "order_num"));
        biz.addProperty("total_amount", str(order, "actual_money"));
        biz.addProperty("subject", str(order, "title"));
        biz.addProperty("body", str(order, "spot_name"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // The order string has no sign or sign_type parameter, so the Alipay SDK cannot verify it
        // as a signed app-payment request and no real payment can start from it.
        String orderStr = "app_id=travel-standin&biz_content=" + enc(biz.toString()) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&timestamp=" + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                + "&version=1.0";
        JsonObject pay = new JsonObject();
        pay.addProperty("order_num", str(order, "order_num"));
        pay.addProperty("order_str", orderStr);
        pay.addProperty("order_title", str(order, "title"));
        pay.addProperty("order_describe", str(order, "spot_name"));
        pay.addProperty("order_price", str(order, "actual_money"));
        pay.addProperty("notify_url", "");
        return wrap("alipay", pay);
    }

    private JsonObject order(String id) {
        JsonObject o = find("orders", "order_id", id);
        if (o == null) throw new Fail("Order not found");
        return o;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject o = withCostNames(order.deepCopy());
        JsonObject guide = find("users", "user_id", str(order, "user_id"));
        JsonObject tourist = find("users", "user_id", str(order, "tourist_id"));
        o.addProperty("guide_nickname", guide == null ? "" : str(guide, "nickname"));
        o.addProperty("guide_avatar", guide == null ? "default/default.png" : str(guide, "avatar"));
        o.addProperty("nickname", tourist == null ? "" : str(tourist, "nickname"));
        o.addProperty("avatar", tourist == null ? "default/default.png" : str(tourist, "avatar"));
        return o;
    }

    // ---- wallet ----

    private BigDecimal balance(String uid) {
        String b = str(db.getAsJsonObject("wallets"), uid);
        return (b.isEmpty() ? BigDecimal.ZERO : new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP);
    }

    private JsonObject flowingList() {
        JsonObject user = me();
        JsonArray out = new JsonArray();
        for (JsonObject f : page(newest(filter(list("flowings"), "user_id", str(user, "user_id")), "ctime"))) out.add(f.deepCopy());
        return wrap("flowing", out);
    }

    private JsonObject withdraw() {
        JsonObject user = me();
        String uid = str(user, "user_id");
        if (p("real_name").isEmpty() || p("card_number").isEmpty() || p("phone").isEmpty())
            throw new Fail("Please fill in all account details");
        if (!p("card_type").equals("1") && !p("card_type").equals("2")) throw new Fail("Please choose Alipay or PayPal");
        BigDecimal amount = money(p("money"), "Please enter a valid amount");
        if (amount.compareTo(new BigDecimal("100")) < 0) throw new Fail("The minimum withdrawal is 100");
        BigDecimal balance = balance(uid);
        if (amount.compareTo(balance) > 0) throw new Fail("Insufficient balance");
        db.getAsJsonObject("wallets").addProperty(uid, balance.subtract(amount).toPlainString());
        String id = newId();
        JsonObject f = new JsonObject();
        f.addProperty("flow_id", id);
        f.addProperty("user_id", uid);
        f.addProperty("type", 2);
        f.addProperty("add_subtract", 2);
        f.addProperty("money", amount.toPlainString());
        f.addProperty("serial_number", "W" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
        f.addProperty("order_id", "");
        f.addProperty("ctime", now());
        list("flowings").add(f);
        JsonObject w = new JsonObject();
        w.addProperty("withdrawal_id", id);
        w.addProperty("user_id", uid);
        String[] keys = {"real_name", "card_number", "phone", "card_type"};
        for (String k : keys) w.addProperty(k, p(k));
        w.addProperty("money", amount.toPlainString());
        w.addProperty("ctime", now());
        list("withdrawals").add(w);
        message = "Your withdrawal request has been submitted";
        return new JsonObject();
    }

    // ---- tools ----

    private JsonObject translate() {
        if (p("content").isEmpty()) throw new Fail("Please enter text to translate");
        JsonObject t = new JsonObject();
        // No translation is done in this stub: each language key gets the input text with its own
        // key in brackets put in front of it.
        for (String k : TRANSLATE_KEYS) t.addProperty(k, "[" + k + "] " + p("content"));
        return wrap("translate_list", t);
    }

    private JsonObject allCurrency() {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows("currencies")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", str(c, "name"));
            o.addProperty("currency", str(c, "currency"));
            out.add(o);
        }
        return wrap("all_currency", out);
    }

    private JsonObject exchangeRate() {
        JsonObject from = find("currencies", "currency", p("from").toUpperCase());
        JsonObject to = find("currencies", "currency", p("to").toUpperCase());
        if (from == null || to == null) throw new Fail("Unknown currency: " + (from == null ? p("from") : p("to")));
        BigDecimal f = new BigDecimal(str(from, "per_usd"));
        BigDecimal t = new BigDecimal(str(to, "per_usd"));
        JsonObject rate = new JsonObject();
        rate.addProperty("from_exchange", t.divide(f, 6, RoundingMode.HALF_UP).toPlainString());
        rate.addProperty("to_exchange", f.divide(t, 6, RoundingMode.HALF_UP).toPlainString());
        return wrap("exchange_rate", rate);
    }

    private JsonObject saveNotepad() {
        JsonObject user = me();
        db.getAsJsonObject("notepads").addProperty(str(user, "user_id"), p("notepad"));
        message = "Note saved";
        return new JsonObject();
    }

    // ---- users ----

    private JsonObject userView(JsonObject u, String viewer) {
        JsonObject o = u.deepCopy();
        String uid = str(u, "user_id");
        if (!uid.equals(viewer)) {
            String[] hidden = {"phone", "phone_code", "ry_token", "code", "invited_by", "passport", "id_card_one",
                    "id_card_two", "drivers_license_one", "diploma"};
            for (String k : hidden) o.remove(k);
        }
        o.addProperty("city_name", spotName(str(u, "city_id")));
        o.addProperty("is_follow", follows(viewer, uid) ? 1 : 0);
        o.addProperty("follow_count", String.valueOf(filter(list("follows"), "user_id", uid).size()));
        int stories = 0;
        int services = 0;
        for (JsonObject c : filter(list("collections"), "user_id", uid)) {
            if (str(c, "kind").equals("story")) stories++;
            else services++;
        }
        o.addProperty("story_collection_count", String.valueOf(stories));
        o.addProperty("user_characteristic_collection_num", String.valueOf(services));
        return o;
    }

    /** The user named by user_id, or Fail when nobody is logged in. */
    private JsonObject me() {
        return userById(p("user_id"));
    }

    private JsonObject userById(String id) {
        JsonObject u = id.isEmpty() ? null : find("users", "user_id", id);
        if (u == null) throw new Fail(id.isEmpty() ? "Please log in first" : "User not found");
        return u;
    }

    private JsonObject guide() {
        JsonObject u = me();
        if (u.get("user_type").getAsInt() != 1) throw new Fail("Only certified guides can do this");
        return u;
    }

    private JsonObject userByPhone(String phoneCode, String phone) {
        for (JsonObject u : rows("users"))
            if (str(u, "phone_code").equals(phoneCode) && str(u, "phone").equals(phone)) return u;
        return null;
    }

    private String phone() {
        String phone = p("phone").replaceAll("[\\s-]", "");
        if (!phone.matches("\\d{5,15}")) throw new Fail("Please enter a valid phone number");
        return phone;
    }

    private String phoneCode() {
        String code = p("phone_code").replaceAll("[\\s+]", "");
        if (!code.matches("\\d{1,4}")) throw new Fail("Please choose your country code");
        return code;
    }

    private static String key(String phoneCode, String phone) {
        return phoneCode.replaceAll("[\\s+]", "") + " " + phone.replaceAll("[\\s-]", "");
    }

    private String newInvitationCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
            if (find("users", "code", sb.toString()) == null) return sb.toString();
        }
    }

    private boolean follows(String uid, String sid) {
        for (JsonObject f : filter(list("follows"), "user_id", uid)) if (str(f, "sid").equals(sid)) return true;
        return false;
    }

    private boolean collected(String uid, String kind, String id) {
        for (JsonObject c : filter(list("collections"), "user_id", uid))
            if (str(c, "kind").equals(kind) && str(c, "id").equals(id)) return true;
        return false;
    }

    // ---- helpers ----

    private String p(String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    /** True when the filter param is unset: "", "0". */
    private boolean anyFilter(String k) {
        return p(k).isEmpty() || p(k).equals("0");
    }

    private int intParam(String k, int min, int max, String error) {
        if (!p(k).matches("\\d{1,3}")) throw new Fail(error);
        int v = Integer.parseInt(p(k));
        if (v < min || v > max) throw new Fail(error);
        return v;
    }

    /** type "1" = on, "2" = off. */
    private boolean onOff() {
        if (!p("type").equals("1") && !p("type").equals("2")) throw new Fail("Unknown action");
        return p("type").equals("1");
    }

    private static BigDecimal money(String v, String error) {
        try {
            BigDecimal m = new BigDecimal(v);
            if (m.signum() < 0 || m.scale() > 2) throw new Fail(error);
            return m.setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Fail(error);
        }
    }

    private static JsonArray jsonArray(String v, String error) {
        try {
            JsonElement e = new JsonParser().parse(v);
            if (!e.isJsonArray()) throw new Fail(error);
            return e.getAsJsonArray();
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw new Fail(error);
        }
    }

    /** Normalises a CSV: trims, drops empties, unknown values and repeats ("1,3," -> "1,3"). */
    private static String csv(String v, String... allowed) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        List<String> ok = Arrays.asList(allowed);
        for (String s : v.split(",")) if (ok.contains(s.trim())) out.add(s.trim());
        return join(new ArrayList<>(out));
    }

    private static boolean intersects(String csvA, String csvB) {
        List<String> b = Arrays.asList(csvB.split(","));
        for (String a : csvA.split(",")) if (b.contains(a)) return true;
        return false;
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) sb.append(sb.length() == 0 ? "" : ",").append(s);
        return sb.toString();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private JsonArray list(String name) {
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonArray copyAll(JsonArray a) {
        return a.deepCopy();
    }

    private JsonObject find(String list, String k, String v) {
        for (JsonElement e : list(list)) if (str(e.getAsJsonObject(), k).equals(v)) return e.getAsJsonObject();
        return null;
    }

    private static List<JsonObject> filter(JsonArray a, String k, String v) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (str(e.getAsJsonObject(), k).equals(v)) out.add(e.getAsJsonObject());
        return out;
    }

    private void removeWhere(String list, String k1, String v1, String k2, String v2) {
        JsonArray a = list(list);
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonObject o = a.get(i).getAsJsonObject();
            if (str(o, k1).equals(v1) && (k2 == null || str(o, k2).equals(v2))) a.remove(i);
        }
    }

    /** Newest first by a unix-seconds field; later rows first among equal times. */
    private static List<JsonObject> newest(List<JsonObject> rows, final String timeKey) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(toLong(str(b, timeKey)), toLong(str(a, timeKey)));
            }
        });
        return out;
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows of one page: `page` is a row offset. */
    private List<JsonObject> page(List<JsonObject> rows) {
        int from = Math.max(0, toInt(p("page")));
        if (from >= rows.size()) return new ArrayList<>();
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    private static JsonObject wrap(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, String.valueOf(v));
        return o;
    }
}
