package com.nj.baijiayun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.BackendServer;

/**
 * Test fixture: the backend stand-in (server.BackendServer) on a free local port, with the app
 * shell's endpoints added where the stand-in has none; the app is pointed at it through
 * app.backend.url. State (users, codes, requests seen) is per test: call reset().
 */
public final class NjBackend {
    private static BackendServer server;
    public static final Map<String, String> passwords = new HashMap<>();
    public static final Map<String, String> codes = new HashMap<>();
    public static final List<String> requests = new ArrayList<>();
    public static int failIndex;
    private static final Random random = new Random();

    private NjBackend() {
    }

    public static synchronized BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer();
            addRoutes(server);
            server.start(0);
            System.setProperty("app.backend.url", server.url());
        }
        reset();
        return server;
    }

    public static synchronized void reset() {
        passwords.clear();
        codes.clear();
        server.requests().clear();
        requests.clear();
        failIndex = 0;
        passwords.put("13800000001", "secret1");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> user(String mobile, boolean isNew) {
        return map("id", Math.abs(mobile.hashCode() % 1000), "nickname", "学员" + mobile.substring(mobile.length() - 4),
                "mobile", mobile, "avatar", "", "token", "token-" + mobile, "is_new_user", isNew ? 1 : 0);
    }

    static Map<String, Object> course(int id, String title, int type, String price, int classify) {
        return map("id", id, "title", title, "course_type", type, "play_id", 900 + id, "price", price,
                "underlined_price", "0".equals(price) ? "0" : "199", "has_coupon", id % 2 == 0, "is_vip", false,
                "has_buy", false, "total_periods", 12, "start_play_date", 0, "end_play_date", 0, "sales_num", 30 + id,
                "classify_id", classify, "teachers", Arrays.asList(map("teacher_id", 1, "name", "王老师", "avatar", "")));
    }

    static List<Map<String, Object>> courses() {
        return Arrays.asList(course(1, "高等数学", 2, "99.00", 1), course(2, "大学英语", 1, "0", 2),
                course(3, "线性代数", 1, "49.50", 1));
    }

    private static void addRoutes(BackendServer s) {
        s.route("POST", "api/app/login", r -> {
            requests.add("login " + r.get("mobile") + " " + r.get("type"));
            String mobile = r.get("mobile", "");
            if (r.getInt("type", 0) == 1) {
                if (!r.get("password", "").equals(passwords.get(mobile))) throw new BackendServer.Fail(201, "账号或密码错误");
                return user(mobile, false);
            }
            if (!r.get("code", "").equals(codes.get(mobile))) throw new BackendServer.Fail(201, "验证码错误");
            codes.remove(mobile);
            return user(mobile, !passwords.containsKey(mobile));
        });
        s.route("POST", "api/app/sendMobileCode", r -> {
            requests.add("code " + r.get("mobile") + " " + r.get("type"));
            codes.put(r.get("mobile", ""), String.valueOf(1000 + random.nextInt(9000)));
            return null;
        });
        s.route("POST", "api/app/forgetPassword", r -> {
            String mobile = r.get("mobile", "");
            if (!r.get("code", "").equals(codes.get(mobile))) throw new BackendServer.Fail(201, "验证码错误");
            passwords.put(mobile, r.get("password"));
            return null;
        });
        s.route("GET", "api/app/receiveCoupon/([0-9]+)", r -> {
            requests.add("coupon " + r.group(1));
            return map("is_continue_get", 0);
        });
        s.route("GET", "api/app/index", r -> {
            requests.add("index");
            if (failIndex-- > 0) throw new BackendServer.Fail(500, "服务器忙");
            return map("banner", Arrays.asList(map("id", 1, "banner_img", "b1.png", "link_type", 1, "link_content", "http://localhost/a")),
                    "channel", Arrays.asList(map("id", 1, "name", "精品课程", "course", courses(),
                            "teacher", Arrays.asList(map("teacher_id", 7, "name", "李老师", "avatar", "", "introduction", "十年教龄", "level_name", "金牌讲师")))));
        });
        s.route("GET", "api/app/courseType", r -> Arrays.asList(map("id", 1, "name", "直播课"), map("id", 2, "name", "录播课")));
        s.route("GET", "api/app/classify", r -> Arrays.asList(map("id", 1, "name", "数学"), map("id", 2, "name", "英语")));
        s.route("POST", "api/app/courseList", r -> {
            requests.add("courses classify=" + r.get("classify_id") + " type=" + r.get("course_type") + " price=" + r.get("price_type"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : courses()) {
                int classify = r.getInt("classify_id", 0), type = r.getInt("course_type", 0), price = r.getInt("price_type", 0);
                boolean free = "0".equals(c.get("price"));
                if (classify != 0 && !c.get("classify_id").equals(classify)) continue;
                if (type != 0 && !c.get("course_type").equals(type)) continue;
                if (price == 1 && !free || price == 2 && free) continue;
                list.add(c);
            }
            return map("list", list, "page", r.getInt("page", 1), "limit", r.getInt("limit", 10), "total", list.size());
        });
        s.route("GET", "api/app/userInfo", r -> {
            String auth = r.header("Authorization");
            if (auth == null) throw new BackendServer.Fail(203, "请先登录");
            return user(auth.substring(auth.indexOf("token-") + 6), false);
        });
        s.route("POST", "api/app/public/upload", r -> {
            requests.add("upload");
            return "http://localhost/files/" + requests.size() + ".png";
        });
        s.route("POST", "api/app/getPlayToken", r -> {
            requests.add("playToken " + r.get("video_id"));
            return map("video_id", r.get("video_id"), "token", "play-token", "partner_id", "1", "room_id", "");
        });
    }
}
