// Part of the app backend stand-in (see BackendServer): the data set loaded from
// server/backend-data.json and the state that requests change (sessions, SMS codes, favorites,
// coupons taken, orders, comments), and what the other stand-ins take from it: the play tokens the
// video stand-in opens and the join codes the live-room stand-in enters.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class BackendData {

    /** Code for "log in first" (the nj result observer sends 202-205 to the login screen). */
    public static final int NEED_LOGIN = 203;

    public final JsonObject root;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> grants = new HashMap<>();
    /** Play tokens handed out: token -> the media it opens ("video:<video_id>" or "room:<room_id>"). */
    private final Map<String, String> playTokens = new HashMap<>();
    /** Where the join codes handed out for live lessons are entered (the live-room stand-in), or null. */
    RoomCodes roomCodes;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    BackendData(JsonObject root) {
        this.root = root;
        resolveTimes();
    }

    /** Takes the join codes the backend hands out: code, room id, user type (0 student, 1 teacher). */
    public interface RoomCodes {
        void addCode(String code, long roomId, int userType);
    }

    /**
     * The data file gives times as days from today ("start_day", "start_time", "minutes",
     * "end_day"), or as minutes from now ("start_in"), so that today's lessons stay today's: they
     * become unix seconds (start_play, end_play, end_time) and start_play_date (the app reads all
     * three as unix seconds).
     */
    private void resolveTimes() {
        java.time.ZoneId zone = java.time.ZoneId.of("Asia/Shanghai");
        java.time.LocalDate today = java.time.LocalDate.now(zone);
        List<JsonObject> timed = new ArrayList<>(where("courses", c -> true));
        for (JsonObject c : where("courses", c -> c.has("chapters"))) {
            for (JsonElement ch : c.getAsJsonArray("chapters")) {
                JsonArray child = ch.getAsJsonObject().getAsJsonArray("child");
                for (int i = 0; child != null && i < child.size(); i++) {
                    timed.add(child.get(i).getAsJsonObject());
                }
            }
        }
        for (JsonObject o : timed) {
            if (!o.has("start_day") && !o.has("start_in")) continue;
            String time = o.has("start_time") ? str(o, "start_time") : "09:00";
            java.time.ZonedDateTime start = o.has("start_in")
                    ? java.time.ZonedDateTime.now(zone).withSecond(0).withNano(0).plusMinutes(num(o, "start_in"))
                    : today.plusDays(num(o, "start_day")).atTime(java.time.LocalTime.parse(time)).atZone(zone);
            o.addProperty("start_play", start.toEpochSecond());
            o.addProperty("end_play", start.plusMinutes(o.has("minutes") ? num(o, "minutes") : 60).toEpochSecond());
            o.addProperty("start_play_date", start.toEpochSecond());
        }
        for (JsonObject c : where("coupons", c -> c.has("end_day"))) {
            c.addProperty("end_time", today.plusDays(num(c, "end_day")).atStartOfDay(zone).toEpochSecond());
            // the zywx order page's names: valid for valid_day days up to expire_at
            c.add("expire_at", c.get("end_time"));
            c.addProperty("valid_day", num(c, "end_day"));
        }
    }

    public JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    public int newId() {
        return ++nextId;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The records of a list that pass the test, in order. */
    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public JsonObject byId(String name, String key, String id) {
        if (id == null) {
            return null;
        }
        for (JsonElement e : list(name)) {
            if (id.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject mustById(String name, String key, String id) {
        JsonObject o = byId(name, key, id);
        if (o == null) {
            throw new BackendServer.Fail(404, "not found: " + name + " " + key + "=" + id);
        }
        return o;
    }

    // ------------------------------------------------------------------ accounts

    public JsonObject userByPhone(String phone) {
        return byId("users", "user_phone", phone);
    }

    /** Checks the password and opens a session; the token is stored on the user record. */
    public JsonObject loginByPassword(String phone, String password) {
        JsonObject user = userByPhone(phone);
        if (user == null) {
            throw new BackendServer.Fail(400, "该手机号未注册");
        }
        if (password == null || !password.equals(str(user, "password"))) {
            throw new BackendServer.Fail(400, "密码错误");
        }
        return openSession(user);
    }

    /** Issues a 6-digit code for phone and purpose, and prints it (there is no SMS gateway). */
    public String issueCode(String phone, String purpose) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new BackendServer.Fail(400, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone + "|" + purpose, code);
        System.out.println("[backend] SMS code for " + phone + " (" + purpose + "): " + code);
        return code;
    }

    /** Checks and uses up a code issued (or kept, see keepCode) for phone and purpose. */
    public void checkCode(String phone, String purpose, String code) {
        String key = phone + "|" + purpose;
        if (code != null && code.equals(grants.get(key))) {
            grants.remove(key);
        } else if (code != null && code.equals(smsCodes.get(key))) {
            smsCodes.remove(key);
        } else {
            throw new BackendServer.Fail(400, "验证码错误");
        }
    }

    /** Lets code (already checked) be used once more, for purpose only. */
    public void keepCode(String phone, String purpose, String code) {
        grants.put(phone + "|" + purpose, code);
    }

    /** The code last issued for phone and purpose (for tests and the launcher, like reading the SMS). */
    public String lastCode(String phone, String purpose) {
        return smsCodes.get(phone + "|" + purpose);
    }

    public JsonObject createUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(newId()));
        user.addProperty("user_phone", phone);
        user.addProperty("user_nickname", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("avatar", "");
        user.addProperty("is_vip", 0);
        user.addProperty("is_new", 1);
        list("users").add(user);
        return user;
    }

    public JsonObject openSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        user.addProperty("token", token);
        return user;
    }

    /** The user whose token the request carries (header token / Authorization, or field token), or null. */
    public JsonObject user(BackendServer.Req req) {
        String token = req.header("token");
        if (token == null) {
            token = req.header("Authorization");
            if (token != null && token.startsWith("Bearer ")) {
                token = token.substring(7);
            }
        }
        if (token == null) {
            token = req.get("token");
        }
        return token == null ? null : sessions.get(token.trim());
    }

    public JsonObject requireUser(BackendServer.Req req) {
        JsonObject user = user(req);
        if (user == null) {
            throw new BackendServer.Fail(NEED_LOGIN, "请先登录");
        }
        return user;
    }

    public static String uid(JsonObject user) {
        return str(user, "uid");
    }

    /** The user's record without password and token. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    // ------------------------------------------------------------------ lessons and their media

    /** Every lesson of every course, as {course, lesson}. */
    public List<JsonObject[]> lessons() {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject c : where("courses", c -> c.has("chapters"))) {
            for (JsonElement ch : c.getAsJsonArray("chapters")) {
                for (JsonElement le : ch.getAsJsonObject().getAsJsonArray("child")) {
                    out.add(new JsonObject[]{c, le.getAsJsonObject()});
                }
            }
        }
        return out;
    }

    /** The lesson whose field key (video_id, room_id) is id, as {course, lesson}, or null. */
    public JsonObject[] lessonBy(String key, String id) {
        for (JsonObject[] l : lessons()) {
            if (id != null && !id.isEmpty() && id.equals(str(l[1], key))) return l;
        }
        return null;
    }

    /** A new play token that opens media ("video:<video_id>" or "room:<room_id>") at the video stand-in. */
    public String issuePlayToken(String media) {
        String token = UUID.randomUUID().toString().replace("-", "");
        playTokens.put(token, media);
        return token;
    }

    public boolean tokenOpens(String token, String media) {
        return token != null && media.equals(playTokens.get(token));
    }

    /**
     * The user's join code for a live lesson's room: the course's teacher (a user with its
     * teacher_id) enters as teacher, anyone else as student. The live-room stand-in is given it.
     */
    public String roomCode(JsonObject user, JsonObject course, JsonObject lesson) {
        boolean teacher = str(course, "teacher_id").equals(str(user, "teacher_id"));
        String code = (teacher ? "T" : "S") + uid(user) + "-" + str(lesson, "id");
        if (roomCodes != null) roomCodes.addCode(code, Long.parseLong(str(lesson, "room_id")), teacher ? 1 : 0);
        return code;
    }

    // ------------------------------------------------------------------ paging

    /** The page (1-based) of items, as {list, page, limit, total, total_page, has_more}. */
    public static JsonObject page(List<JsonObject> items, int page, int limit) {
        if (page < 1) page = 1;
        if (limit < 1) limit = 10;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(items.size(), page * limit); i++) {
            list.add(items.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("page", page);
        out.addProperty("limit", limit);
        out.addProperty("total", items.size());
        out.addProperty("total_page", (items.size() + limit - 1) / limit);
        out.addProperty("has_more", page * limit < items.size());
        return out;
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }
}
