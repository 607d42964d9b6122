// Part of the app backend stand-in (see BackendServer): the endpoints of the com.nj.baijiayun
// Retrofit interfaces (CouponApi, MainApi, PublicApiService) and the account calls (login by
// password or SMS code, codes, password reset and setting), whose user record answers both the nj
// names (id, nickname, mobile, is_new_user) and the zywx ones (uid, user_phone, user_nickname).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import static server.BackendData.num;
import static server.BackendData.str;
import static server.BackendData.uid;

class NjApi {

    final BackendData d;
    final ZywxApi zywx;
    final java.util.Map<String, byte[]> uploads = new java.util.HashMap<>();

    NjApi(BackendData d, ZywxApi zywx) {
        this.d = d;
        this.zywx = zywx;
    }

    void register(BackendServer s) {
        s.route("POST", "api/app/login", this::login);
        s.route("POST", "api/app/sendMobileCode", r -> {
            d.issueCode(phone(r), r.get("type", "login"));
            return null;
        });
        s.route("POST", "api/app/oauthLogin", this::oauthLogin);
        s.route("POST", "api/app/forgetPassword", this::forgetPassword);
        s.route("POST", "api/app/setPassword", this::setPassword);
        s.route("GET", "api/app/userInfo", r -> userView(d.requireUser(r)));
        s.route("GET", "api/app/protocol/key=([^/]+)", r -> {
            JsonObject protocols = d.root.getAsJsonObject("protocols");
            if (!protocols.has(r.group(1))) throw new BackendServer.Fail(404, "协议不存在");
            return protocols.get(r.group(1));
        });
        s.route("GET", "api/app/shareTemplate", r -> d.list("share_templates"));
        s.route("POST", "api/app/qrcode", this::qrCode);
        s.route("GET", "api/app/appConfig", r -> d.root.get("app_config"));
        s.route("GET", "api/app/index", this::home);
        s.route("GET", "api/app/classify", r -> d.where("course_classify", c -> num(c, "parent_id") == 0));
        s.route("GET", "api/app/courseType", r -> d.root.getAsJsonObject("course_opts").get("njCourseTypeList"));
        s.route("POST", "api/app/courseList", r -> {
            int type = r.getInt("course_type", 0);
            List<JsonObject> cards = zywx.courseCards(r, c -> type == 0 || njType(c) == type);
            cards.forEach(c -> c.addProperty("course_type", njType(d.byId("courses", "id", str(c, "id")))));
            return BackendData.page(cards, r.getInt("page", 1), r.getInt("limit", 10));
        });
        s.route("POST", "api/app/getPlayToken", this::playToken);
        s.route("POST", "api/app/public/upload", this::upload);
        s.route("GET", "uploads/([^/]+)", r -> {
            byte[] bytes = uploads.get(r.group(1));
            if (bytes == null) throw new BackendServer.Fail(404, "文件不存在");
            return new BackendServer.Raw(bytes);
        });
    }

    static String phone(BackendServer.Req r) {
        return r.get("mobile", r.get("phone"));
    }

    /** Stores the multipart part "file"; data: its URL on this server. */
    Object upload(BackendServer.Req r) {
        d.requireUser(r);
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) throw new BackendServer.Fail(400, "需要multipart/form-data");
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        String body = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, headEnd));
            String name = d.newId() + "_" + (m.find() ? m.group(1).replaceAll("[^A-Za-z0-9._-]", "_") : "file");
            String content = part.substring(headEnd + 4, part.length() - 2);
            uploads.put(name, content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            return "http://" + r.header("Host") + "/uploads/" + name;
        }
        throw new BackendServer.Fail(400, "缺少file");
    }

    /**
     * The nj app's course type (1 live, 2 recorded, 3 live playback, 4 face to face) of a course of
     * the data file (1 live, 4 open class, 5 recorded, 7 face to face): a live course whose lessons
     * are all replays is a playback course.
     */
    int njType(JsonObject course) {
        int type = num(course, "course_type");
        if (type == 1 && !zywx.lessons(course).isEmpty()
                && zywx.lessons(course).stream().allMatch(l -> num(l, "sub_type") == 2)) {
            return 3;
        }
        return type == 5 ? 2 : type == 7 ? 4 : 1;
    }

    /** The user as both app shells read it. */
    static JsonObject userView(JsonObject user) {
        JsonObject v = BackendData.publicUser(user);
        v.addProperty("id", num(user, "uid"));
        v.addProperty("nickname", str(user, "user_nickname"));
        v.addProperty("mobile", str(user, "user_phone"));
        v.addProperty("is_new_user", num(user, "is_new"));
        v.addProperty("userNiceName", str(user, "user_nickname"));
        v.addProperty("userAval", str(user, "avatar"));
        v.addProperty("userPhone", str(user, "user_phone"));
        v.addProperty("vip", num(user, "is_vip") == 1);
        return v;
    }

    /** type 1: mobile + password; type 2: mobile + SMS code (a new number makes a new user). */
    Object login(BackendServer.Req r) {
        String phone = phone(r);
        if (r.getInt("type", r.get("code") != null ? 2 : 1) == 1) {
            return userView(d.loginByPassword(phone, r.get("password")));
        }
        d.checkCode(phone, "login", r.get("code"));
        JsonObject user = d.userByPhone(phone);
        if (user == null) {
            user = d.createUser(phone);
        } else {
            user.addProperty("is_new", 0);
        }
        // the same code lets the new user set a first password (the set_pwd screen sends it)
        d.keepCode(phone, "setPassword", r.get("code"));
        return userView(d.openSession(user));
    }

    /**
     * Login by a third-party openid (type 1 WeChat, 2 QQ). An openid bound to no user answers 210;
     * sent again with a phone and its code (type "bind") it is bound to that phone's user (a new
     * one if the phone is unknown).
     */
    Object oauthLogin(BackendServer.Req r) {
        String openid = r.get("openid");
        String type = r.get("type", "1");
        if (openid == null || openid.isEmpty()) throw new BackendServer.Fail(400, "缺少openid");
        List<JsonObject> bound = d.where("oauth", o -> openid.equals(str(o, "openid")) && type.equals(str(o, "type")));
        if (!bound.isEmpty()) {
            return userView(d.openSession(d.mustById("users", "uid", str(bound.get(0), "uid"))));
        }
        String phone = phone(r);
        if (phone == null || phone.isEmpty()) throw new BackendServer.Fail(210, "请绑定手机号");
        d.checkCode(phone, "bind", r.get("code"));
        JsonObject user = d.userByPhone(phone);
        if (user == null) user = d.createUser(phone);
        JsonObject link = new JsonObject();
        link.addProperty("openid", openid);
        link.addProperty("type", type);
        link.addProperty("uid", uid(user));
        d.list("oauth").add(link);
        return userView(d.openSession(user));
    }

    Object forgetPassword(BackendServer.Req r) {
        String phone = phone(r);
        JsonObject user = d.userByPhone(phone);
        if (user == null) throw new BackendServer.Fail(400, "该手机号未注册");
        String password = r.get("password");
        if (password == null || password.length() < 6) throw new BackendServer.Fail(400, "密码至少6位");
        d.checkCode(phone, "getPassword", r.get("code"));
        user.addProperty("password", password);
        return null;
    }

    /** The logged-in user's new password; a code, when one is sent, must be one for "setPassword". */
    Object setPassword(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        String password = r.get("password");
        if (password == null || password.length() < 6) throw new BackendServer.Fail(400, "密码至少6位");
        if (!r.get("code", "").isEmpty()) d.checkCode(str(user, "user_phone"), "setPassword", r.get("code"));
        user.addProperty("password", password);
        user.addProperty("is_new", 0);
        return null;
    }

    /** data.base64: a PNG data URL of the QR code of url. */
    Object qrCode(BackendServer.Req r) {
        String url = r.get("url");
        if (url == null || url.isEmpty()) throw new BackendServer.Fail(400, "缺少url");
        try {
            BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            JsonObject out = new JsonObject();
            out.addProperty("base64", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()));
            return out;
        } catch (WriterException | IOException e) {
            throw new BackendServer.Fail(500, String.valueOf(e));
        }
    }

    Object home(BackendServer.Req r) {
        JsonObject user = d.user(r);
        JsonObject out = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject b : d.where("banners", b -> num(b, "banner_type_id") == 1)) {
            JsonObject v = b.deepCopy();
            // the data's link_type 1 is a course (link: its id), which the nj app reads as type 2
            // (LinkParams.TYPE_COURSE); any other link opens as a web page (type 1)
            v.addProperty("link_type", num(b, "link_type") == 1 ? 2 : 1);
            v.addProperty("link_content", str(b, "link"));
            banners.add(v);
        }
        out.add("banner", banners);
        JsonArray channels = new JsonArray();
        for (JsonObject top : d.where("course_classify", c -> num(c, "parent_id") == 0)) {
            String id = str(top, "id");
            JsonArray courses = new JsonArray();
            List<String> teacherIds = new ArrayList<>();
            for (JsonObject c : d.where("courses", c -> str(c, "classify_id").equals(id) || zywx.parentOf(str(c, "classify_id")).equals(id))) {
                JsonObject card = zywx.courseCard(c, user);
                card.addProperty("course_type", njType(c));
                courses.add(card);
                if (!teacherIds.contains(str(c, "teacher_id"))) teacherIds.add(str(c, "teacher_id"));
            }
            JsonArray teachers = new JsonArray();
            for (String tid : teacherIds) {
                JsonObject t = d.byId("teachers", "teacher_id", tid);
                if (t != null) teachers.add(zywx.teacherCard(t));
            }
            JsonObject ch = new JsonObject();
            ch.addProperty("id", num(top, "id"));
            ch.addProperty("name", str(top, "name"));
            ch.add("course", courses);
            ch.add("teacher", teachers);
            channels.add(ch);
        }
        out.add("channel", channels);
        return out;
    }

    /**
     * Play token of a lesson (video_id = the lesson's id, as the course cards give play_id): a
     * replay's token opens its recorded class (room_id), any other lesson's its video (video_id).
     */
    Object playToken(BackendServer.Req r) {
        JsonObject[] found = zywx.lesson(r.get("video_id", ""));
        if (found == null) throw new BackendServer.Fail(404, "课节不存在");
        JsonObject course = found[0], lesson = found[1];
        boolean open = num(course, "price") == 0 || num(lesson, "is_free") == 1;
        if (!open) {
            JsonObject user = d.requireUser(r);
            if (!zywx.hasBought(user, ZywxApi.SHOP_COURSE, str(course, "id"))) throw new BackendServer.Fail(400, "请先购买课程");
        }
        boolean replay = num(lesson, "sub_type") == 2;
        String media = replay ? "room:" + str(lesson, "room_id") : "video:" + str(lesson, "video_id");
        if (media.endsWith(":")) throw new BackendServer.Fail(404, "课节没有视频");
        JsonObject out = new JsonObject();
        out.addProperty("video_id", str(lesson, "video_id"));
        out.addProperty("title", str(lesson, "title"));
        out.addProperty("token", d.issuePlayToken(media));
        out.addProperty("room_id", str(lesson, "room_id"));
        out.addProperty("partner_id", str(d.root, "partner_id"));
        return out;
    }
}
