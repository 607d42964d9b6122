// Part of the app backend stand-in (see BackendServer): the endpoints of the com.baijiayun.zywx.* /
// www.* Retrofit interfaces (MainApiService, the course, teacher, book, library, favorite, order and
// public calls). Paths are those of the interfaces and *HttpUrlConfig constants.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static server.BackendData.array;
import static server.BackendData.num;
import static server.BackendData.page;
import static server.BackendData.str;
import static server.BackendData.uid;

/**
 * Answers the app's course, book, library, favorite, coupon, order, message and news endpoints
 * from the shared in-memory lists of BackendData, after register has bound each method and path
 * pattern to a handler. Handlers return deep-copied views carrying the extra field names the app
 * reads. Only deliberate updates change the stored records: sales_num, store_num, click_rate,
 * order states, favorites, coupons, learned lessons, comments and votes. Whether an item is bought
 * is never stored; hasBought works it out each time by scanning the user's paid or completed
 * orders. Prices are kept in cents and turned into yuan text by yuan. An order leaves the unpaid
 * state through a route only when it is cancelled; it is marked paid only through markPaid.
 */
class ZywxApi {

    /** Order states (module_order OrderConstant, as OrderItemAdapter shows them). */
    static final int UN_PAY = 1, PAYED = 2, CANCELED = 3, COMPLETE = 7;
    /** Shipping states (OrderConstant): a paid book ships at once; 确认收货 completes it. */
    static final int SHIP_TO_SHIP = 1, SHIP_SHIPPED = 3, SHIP_COMPLETE = 4;
    /** Shop types of orders and coupons, as the app orders: a course 1, a face-to-face course (course_type 7) 6,
     *  a course_type 9 course 7 (CourseInfoPresenter.getShopType); a book 3, a library document 4, VIP 5. */
    static final int SHOP_COURSE = 1, SHOP_BOOK = 3, SHOP_LIBRARY = 4, SHOP_VIP = 5, SHOP_FACE = 6, SHOP_SYSTEM = 7;
    /** Star types, as the detail screens star (getStarType) and share: course, library, book, face-to-face course. */
    static final int STAR_COURSE = 1, STAR_LIBRARY = 2, STAR_BOOK = 3, STAR_FACE = 6;

    final BackendData d;

    ZywxApi(BackendData d) {
        this.d = d;
    }

    void register(BackendServer s) {
        // ---- home, courses (MainApiService, course module)
        s.route("GET", "api/index/type=([^/]+)", this::index);
        s.route("GET", "api/app/courseClassify", r -> classifyTree());
        s.route("GET", "api/app/courseSelectClass", r -> selectClass());
        s.route("GET", "api/app/courseBasisOpts", r -> d.root.get("course_opts"));
        s.route("POST", "api/app/courseBasis", this::courseList);
        s.route("GET", "api/app/courseBasis/classify_id=([^/]+)", this::courseListByYear);
        s.route("GET", "api/app/subjectCourseList/subject_id=([^/]+)", r -> page(
                courses(c -> str(c, "classify_id").equals(r.group(1)) || parentOf(str(c, "classify_id")).equals(r.group(1))),
                r.getInt("page", 1), r.getInt("limit", 10)));
        s.route("GET", "api/app/faceCourseList", r -> page(courses(c -> num(c, "course_type") == 7),
                r.getInt("page", 1), r.getInt("limit", 10)));
        s.route("GET", "api/app/courseInfo/basis_id=([^/]+)/st=([^/]+)", this::courseInfo);
        s.route("GET", "api/app/myVideodetail/course_id=([^/]+)", this::chapterInfo);
        s.route("GET", "api/app/course/checkBuy/basis_id=([^/]+)", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("is_buy", hasBought(d.requireUser(r), SHOP_COURSE, d.mustById("courses", "id", r.group(1)).get("id").getAsString()) ? 1 : 0);
            return out;
        });
        s.route("GET", "api/app/courseCouponList/basis_id=([^/]+)/user_id=([^/]*)", r -> {
            d.mustById("courses", "id", r.group(1));
            return couponsFor(d.user(r), SHOP_COURSE);
        });
        s.route("GET", "api/app/getAppRoomCode/chapter_id=([^/]+)(?:/.*)?", this::roomCode);
        s.route("POST", "api/app/getPlayList", this::playList);
        s.route("GET", "api/app/myCourse/type=([^/]+)", this::myCourses);
        s.route("GET", "api/app/myCourse/apptype", this::myLiveCourses);
        s.route("GET", "api/app/myfaceCourse", r -> page(bought(d.requireUser(r), 7), 1, 100));
        s.route("POST", "api/app/statistics", this::statistics);
        // ---- teachers
        s.route("GET", "api/app/teacher", r -> d.list("teachers"));
        s.route("POST", "api/app/teacher", r -> {
            int classify = r.getInt("teacher_classfiy", 0);
            return pageList(d.where("teachers", t -> classify == 0 || num(t, "teacher_classify_id") == classify),
                    r.getInt("page", 1), r.getInt("limit", 10));
        });
        s.route("GET", "api/app/teacherClassify", r -> d.list("teacher_classify"));
        s.route("POST", "api/app/teacherinfo", this::teacherInfo);
        s.route("POST", "api/app/teacher/course", r -> pageList(
                courses(c -> str(c, "teacher_id").equals(r.get("id"))), r.getInt("page", 1), r.getInt("limit", 10)));
        // ---- books
        s.route("GET", "api/app/book/index", this::bookIndex);
        s.route("POST", "api/app/book", this::bookList);
        s.route("GET", "api/app/bookInfo/book_id=([^/]+)/st=([^/]+)", this::bookInfo);
        // ---- library
        s.route("GET", "api/app/library/classify", r -> d.list("library_classify"));
        s.route("POST", "api/app/library", this::libraryList);
        s.route("GET", "api/app/myLibrary", this::myLibrary);
        s.route("GET", "api/app/libraryInfo/library_id=([^/]+)/st=([^/]+)", this::libraryInfo);
        // ---- favorites, coupons
        s.route("GET", "api/app/collect", this::favoriteList);
        s.route("POST", "api/app/collect", this::toggleFavorite);
        s.route("*", "api/app/(?:getUserCoupon|receiveCoupon)/([^/]+)", this::takeCoupon);
        s.route("GET", "api/app/userCanCouponList/classify_id=([^/]+)", this::usableCoupons);
        // ---- orders
        s.route("*", "api/order/shopinfo", this::shopInfo);
        s.route("*", "api/down_order", this::createOrder);
        s.route("*", "api/order", this::orderList);
        s.route("*", "api/order/orderdetails", r -> orderView(order(r)));
        s.route("*", "api/order/cancelorder", r -> setOrderState(r, UN_PAY, CANCELED));
        s.route("*", "api/order/(alipay|wxpay)", this::pay);
        s.route("*", "api/order/receive", r -> setOrderState(r, PAYED, COMPLETE));
        s.route("*", "api/app/storeComment", this::storeComment);
        s.route("GET", "api/app/address", r -> d.where("addresses", a -> str(a, "uid").equals(uid(d.requireUser(r)))));
        s.route("POST", "api/app/address/default", r -> {
            JsonObject chosen = address(r);
            for (JsonObject a : d.where("addresses", a -> str(a, "uid").equals(str(chosen, "uid")))) {
                a.addProperty("is_default", a == chosen ? 1 : 0);
            }
            return null;
        });
        s.route("POST", "api/app/address/delete", r -> {
            d.list("addresses").remove(address(r));
            return null;
        });
        // ---- SMS codes, share info, comments (module_common CodeService, CommonApiService)
        s.route("POST", "api/app/sendCode", r -> {
            d.issueCode(r.get("phone"), r.get("type", ""));
            return null;
        });
        s.route("POST", "api/app/verifyCode", r -> {
            d.checkCode(r.get("phone"), r.get("type", ""), r.get("code"));
            return null;
        });
        s.route("GET", "api/app/share", this::shareInfo);
        s.route("GET", "api/app/comment", r -> {
            String id = r.get("id", "");
            int type = r.getInt("type", SHOP_COURSE);
            List<JsonObject> list = d.where("comments", c -> num(c, "type") == type && id.equals(str(c, "shop_id")));
            java.util.Collections.reverse(list);
            return page(list, r.getInt("page", 1), r.getInt("limit", 10));
        });
        // ---- messages
        s.route("GET", "api/app/message/getMessage/getNewMessage", this::newestMessages);
        s.route("GET", "api/app/message/getMessage", this::messageList);
        // ---- news (module_public PublicApiService)
        s.route("GET", "api/app/news/classify", r -> d.list("news_classify"));
        s.route("GET", "api/app/news", this::newsList);
        s.route("GET", "api/app/news/info", this::newsInfo);
        s.route("GET", "api/app/news/comment", r -> page(newsComments(d.mustById("news", "id", r.get("id")).get("id").getAsString()),
                r.getInt("page", 1), r.getInt("limit", 10)));
        s.route("POST", "api/app/news/comment", this::postNewsComment);
        s.route("POST", "api/app/news/vote", this::vote);
    }

    // ------------------------------------------------------------------ helpers

    List<JsonObject> courses(java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : d.where("courses", test)) {
            out.add(courseView(c));
        }
        return out;
    }

    /** A course without its chapters, with the names the list beans read. */
    JsonObject courseView(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.remove("chapters");
        v.addProperty("course_classify_id", str(c, "classify_id"));
        v.addProperty("basis_id", str(c, "id"));
        v.addProperty("basis_title", str(c, "title"));
        v.addProperty("teacher", str(c, "teacher_name"));
        v.addProperty("sale_sum", num(c, "sales_num"));
        v.addProperty("sale_nums", num(c, "sales_num"));
        v.addProperty("is_free", num(c, "price") == 0 ? 1 : 0);
        v.addProperty("chapter_count", lessons(c).size());
        v.addProperty("for_chapter_count", 0);
        return v;
    }

    /** The lessons of a course, each with the titles of its course, chapter and classify. */
    List<JsonObject> lessons(JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject classify = d.byId("course_classify", "id", str(c, "classify_id"));
        for (JsonElement ch : c.has("chapters") ? c.getAsJsonArray("chapters") : new JsonArray()) {
            JsonObject chapter = ch.getAsJsonObject();
            for (JsonElement le : chapter.getAsJsonArray("child")) {
                JsonObject v = le.getAsJsonObject().deepCopy();
                v.addProperty("chapter_id", str(v, "id"));
                v.addProperty("course_id", str(c, "id"));
                v.addProperty("course_type", num(c, "course_type"));
                v.addProperty("play_type", playType(v));
                v.addProperty("basis_title", str(c, "title"));
                v.addProperty("periods_title", str(v, "title"));
                v.addProperty("chapter_title", str(chapter, "title"));
                v.addProperty("classify_title", classify == null ? "" : str(classify, "name"));
                v.addProperty("course_cover", str(c, "course_cover"));
                out.add(v);
            }
        }
        return out;
    }

    /**
     * A lesson's play state (CourseConstant): a live lesson is 1 not started, 2 on now or 3 over
     * (no replay) by its time against now; a replay or video plays any time (4).
     */
    static int playType(JsonObject lesson) {
        if (num(lesson, "sub_type") != 1) return 4;
        long now = System.currentTimeMillis() / 1000;
        return now < num(lesson, "start_play") ? 1 : now <= num(lesson, "end_play") ? 2 : 3;
    }

    /** The chapters of a course: {id, title, child: [lessons as {@link #lessons} gives them]}. */
    JsonArray chapters(JsonObject c) {
        List<JsonObject> lessons = lessons(c);
        JsonArray out = new JsonArray();
        for (JsonElement ch : c.has("chapters") ? c.getAsJsonArray("chapters") : new JsonArray()) {
            JsonObject chapter = new JsonObject();
            chapter.addProperty("id", str(ch.getAsJsonObject(), "id"));
            chapter.addProperty("title", str(ch.getAsJsonObject(), "title"));
            JsonArray child = new JsonArray();
            for (JsonObject lesson : lessons) {
                if (str(lesson, "chapter_title").equals(str(chapter, "title"))) child.add(lesson);
            }
            chapter.add("child", child);
            out.add(chapter);
        }
        return out;
    }

    /** The user's learned lessons of a course, in the order they were first played. */
    List<JsonObject> learned(JsonObject user, String courseId) {
        return d.where("learned", l -> user != null && str(l, "uid").equals(uid(user)) && str(l, "course_id").equals(courseId));
    }

    /** A course view with the user's progress. */
    JsonObject withProgress(JsonObject view, JsonObject user) {
        view.addProperty("for_chapter_count", learned(user, str(view, "id")).size());
        return view;
    }

    String parentOf(String classifyId) {
        JsonObject cl = d.byId("course_classify", "id", classifyId);
        return cl == null ? "" : String.valueOf(str(cl, "parent_id"));
    }

    /** A page of a plain list (ListResult: data is the array of the page). */
    static JsonArray pageList(List<JsonObject> items, int page, int limit) {
        return page(items, page, limit).getAsJsonArray("list");
    }

    static boolean isCourse(int shopType) {
        return shopType == SHOP_COURSE || shopType == SHOP_FACE || shopType == SHOP_SYSTEM;
    }

    /** Has the user a paid order for this shop item? A course's order may be of any course shop type. */
    boolean hasBought(JsonObject user, int shopType, String shopId) {
        if (user == null) {
            return false;
        }
        for (JsonObject o : d.where("orders", o -> str(o, "uid").equals(uid(user)))) {
            int state = num(o, "pay_states");
            int type = num(o, "shop_type");
            if ((type == shopType || isCourse(type) && isCourse(shopType)) && String.valueOf(shopId).equals(str(o, "shop_id"))
                    && (state == PAYED || state == COMPLETE)) {
                return true;
            }
        }
        return false;
    }

    boolean isFavorite(JsonObject user, int type, String shopId) {
        return user != null && !d.where("favorites", f -> str(f, "uid").equals(uid(user))
                && num(f, "type") == type && str(f, "shop_id").equals(shopId)).isEmpty();
    }

    List<JsonObject> bought(JsonObject user, int courseType) {
        return courses(c -> (courseType == 0 || num(c, "course_type") == courseType)
                && hasBought(user, SHOP_COURSE, str(c, "id")));
    }

    JsonArray couponsFor(JsonObject user, int shopType) {
        JsonArray out = new JsonArray();
        for (JsonObject c : d.where("coupons", c -> shopType == 0 || num(c, "shop_type") == 0 || num(c, "shop_type") == shopType)) {
            out.add(couponView(c, user));
        }
        return out;
    }

    /** A coupon with both shells' names and whether the user has taken it. */
    JsonObject couponView(JsonObject c, JsonObject user) {
        JsonObject v = c.deepCopy();
        boolean taken = user != null && takenCoupon(user, str(c, "id")) != null;
        v.addProperty("is_get", taken ? 1 : 0);
        v.addProperty("is_can_get", taken ? 0 : 1);
        v.addProperty("title", str(c, "name"));
        v.addProperty("amount", yuan(num(c, "account")));
        v.addProperty("full_amount", yuan(num(c, "full_account")));
        return v;
    }

    JsonObject takenCoupon(JsonObject user, String couponId) {
        List<JsonObject> l = d.where("user_coupons", u -> str(u, "uid").equals(uid(user)) && str(u, "coupon_id").equals(couponId));
        return l.isEmpty() ? null : l.get(0);
    }

    static String today() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date());
    }

    static String minuteOf(long unixSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(unixSeconds * 1000));
    }

    static String dayOf(long unixSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(unixSeconds * 1000));
    }

    /** A course as the nj cards read it (PublicCourseBean). */
    JsonObject courseCard(JsonObject c, JsonObject user) {
        JsonObject v = courseView(c);
        int lessons = 0;
        String playId = null;
        JsonArray chapters = c.has("chapters") ? c.getAsJsonArray("chapters") : new JsonArray();
        for (JsonElement ch : chapters) {
            for (JsonElement le : ch.getAsJsonObject().getAsJsonArray("child")) {
                lessons++;
                if (playId == null) playId = str(le.getAsJsonObject(), "id");
            }
        }
        v.addProperty("play_id", playId == null ? 0 : Integer.parseInt(playId));
        v.addProperty("total_periods", lessons);
        v.addProperty("price", yuan(num(c, "price")));
        v.addProperty("underlined_price", yuan(num(c, "original_price")));
        v.addProperty("has_coupon", num(c, "is_has_coupon") == 1);
        v.addProperty("is_vip", num(c, "vip_price") < num(c, "price"));
        v.addProperty("has_buy", hasBought(user, SHOP_COURSE, str(c, "id")));
        v.addProperty("start_play_date", num(c, "start_play"));
        v.addProperty("end_play_date", num(c, "end_play"));
        JsonArray teachers = new JsonArray();
        JsonObject t = d.byId("teachers", "teacher_id", str(c, "teacher_id"));
        if (t != null) teachers.add(teacherCard(t));
        v.add("teachers", teachers);
        return v;
    }

    JsonObject teacherCard(JsonObject t) {
        JsonObject v = t.deepCopy();
        v.addProperty("introduction", str(t, "teacher_info"));
        JsonObject cl = d.byId("teacher_classify", "id", str(t, "teacher_classify_id"));
        v.addProperty("level_name", cl == null ? "" : str(cl, "name"));
        return v;
    }

    /** Cents as yuan text: "0" when free, else e.g. "199" or "0.5". */
    static String yuan(int cents) {
        return new java.math.BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    // ------------------------------------------------------------------ home, courses

    Object index(BackendServer.Req r) {
        JsonObject out = new JsonObject();
        out.add("bannerList", array(d.where("banners", b -> num(b, "banner_type_id") == 1)));
        JsonArray subjects = new JsonArray();
        for (JsonObject cl : d.where("course_classify", c -> num(c, "parent_id") == 0)) {
            JsonObject s = new JsonObject();
            s.addProperty("subject_id", str(cl, "id"));
            s.addProperty("subject_name", str(cl, "name"));
            s.addProperty("subject_img", str(cl, "img"));
            subjects.add(s);
        }
        out.add("subjectList", subjects);
        List<JsonObject> hot = courses(c -> num(c, "course_type") != 7);
        hot.sort(Comparator.comparingInt((JsonObject c) -> -num(c, "sales_num")));
        out.add("todayDetonationList", array(hot.subList(0, Math.min(4, hot.size()))));
        JsonArray groups = new JsonArray();
        for (JsonObject cl : d.where("course_classify", c -> num(c, "parent_id") == 0)) {
            String id = str(cl, "id");
            List<JsonObject> list = courses(c -> num(c, "course_type") != 7
                    && (str(c, "classify_id").equals(id) || parentOf(str(c, "classify_id")).equals(id)));
            if (list.isEmpty()) continue;
            JsonObject g = new JsonObject();
            g.addProperty("id", id);
            g.addProperty("name", str(cl, "name"));
            g.add("course_list", array(list));
            groups.add(g);
        }
        out.add("todayCoursesList", groups);
        out.add("faceCourseList", array(courses(c -> num(c, "course_type") == 7)));
        JsonArray news = new JsonArray();
        for (JsonObject cl : d.where("news_classify", n -> true)) {
            JsonObject g = cl.deepCopy();
            JsonArray items = new JsonArray();
            for (JsonObject n : d.where("news", n -> num(n, "type") == num(cl, "id"))) {
                JsonObject v = n.deepCopy();
                v.addProperty("title", str(n, "information_title"));
                v.addProperty("img", str(n, "picture"));
                items.add(v);
            }
            g.add("course_list", items);
            news.add(g);
        }
        out.add("newsList", news);
        return out;
    }

    /** Classify tree: top classes with their child classes. */
    JsonArray classifyTree() {
        JsonArray out = new JsonArray();
        for (JsonObject top : d.where("course_classify", c -> num(c, "parent_id") == 0)) {
            JsonObject v = top.deepCopy();
            v.addProperty("title", str(top, "name"));
            JsonArray child = new JsonArray();
            for (JsonObject c : d.where("course_classify", c -> str(c, "parent_id").equals(str(top, "id")))) {
                JsonObject cv = c.deepCopy();
                cv.addProperty("title", str(c, "name"));
                child.add(cv);
            }
            v.add("child", child);
            out.add(v);
        }
        return out;
    }

    JsonObject selectClass() {
        JsonObject out = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject top : d.where("course_classify", c -> num(c, "parent_id") != 0)) {
            JsonObject v = new JsonObject();
            v.addProperty("id", str(top, "id"));
            v.addProperty("title", str(top, "name"));
            list.add(v);
        }
        out.add("list", list);
        return out;
    }

    Object courseList(BackendServer.Req r) {
        int courseType = r.getInt("course_type", 0);
        List<JsonObject> cards = courseCards(r, c -> courseType == 0 || num(c, "course_type") == courseType);
        // the zywx list items read the price in fen (CourseMainAdapter, CourseItemAdapter), the nj cards in yuan
        cards.forEach(c -> c.addProperty("price", String.valueOf(num(d.byId("courses", "id", str(c, "id")), "price"))));
        return page(cards, r.getInt("page", 1), r.getInt("limit", 10));
    }

    /** The cards of the courses of the type that the request's filters pick, in its order. */
    List<JsonObject> courseCards(BackendServer.Req r, java.util.function.Predicate<JsonObject> type) {
        String classify = r.get("classify_id");
        String teacher = r.get("teacher_id");
        int free = r.getInt("free_type", r.getInt("price_type", 0));
        String title = r.get("title");
        JsonObject user = d.user(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : d.where("courses", c ->
                (classify == null || classify.isEmpty() || classify.equals("0") || classify.equals(str(c, "classify_id"))
                        || classify.equals(parentOf(str(c, "classify_id"))))
                        && type.test(c)
                        && (teacher == null || teacher.isEmpty() || teacher.equals("0") || teacher.equals(str(c, "teacher_id")))
                        && (free == 0 || (free == 1) == (num(c, "price") == 0))
                        && (title == null || str(c, "title").contains(title)))) {
            // one answer for both shells: the zywx list item and the nj course card
            list.add(courseCard(c, user));
        }
        switch (r.getInt("order_by", 0)) {
            case 1: list.sort(Comparator.comparingLong((JsonObject c) -> -num(c, "start_play"))); break;
            case 2: list.sort(Comparator.comparingInt((JsonObject c) -> -num(c, "sales_num"))); break;
            case 3: list.sort(Comparator.comparingInt((JsonObject c) -> num(c, "price"))); break;
            case 4: list.sort(Comparator.comparingInt((JsonObject c) -> -num(c, "price"))); break;
            default: break;
        }
        return list;
    }

    /** Courses of a classify grouped by the year they start: {list: [{year, courseList}]}. */
    Object courseListByYear(BackendServer.Req r) {
        String classify = r.group(1);
        JsonObject paged = page(courses(c -> classify.equals(str(c, "classify_id")) || classify.equals(parentOf(str(c, "classify_id")))),
                r.getInt("page", 1), r.getInt("limit", 10));
        JsonArray groups = new JsonArray();
        for (JsonElement e : paged.getAsJsonArray("list")) {
            String year = dayOf(num(e.getAsJsonObject(), "start_play")).substring(0, 4);
            JsonObject group = null;
            for (JsonElement g : groups) {
                if (str(g.getAsJsonObject(), "year").equals(year)) group = g.getAsJsonObject();
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("year", year);
                group.add("courseList", new JsonArray());
                groups.add(group);
            }
            group.getAsJsonArray("courseList").add(e);
        }
        JsonObject out = new JsonObject();
        out.add("list", groups);
        return out;
    }

    Object courseInfo(BackendServer.Req r) {
        JsonObject c = d.mustById("courses", "id", r.group(1));
        JsonObject user = d.user(r);
        JsonObject info = courseView(c);
        info.addProperty("is_buy", hasBought(user, SHOP_COURSE, str(c, "id")) ? 1 : 0);
        info.addProperty("is_collect", isFavorite(user, num(c, "course_type") == 7 ? STAR_FACE : STAR_COURSE, str(c, "id")) ? 1 : 0);
        if (num(c, "course_type") == 4) {
            // an open class's end, as CourseInfoPresenter parses it
            info.addProperty("end_play", minuteOf(num(c, "end_play")));
        }
        info.addProperty("is_vip", user != null ? num(user, "is_vip") : 0);
        info.addProperty("course_details", str(c, "content"));
        List<JsonObject> lessons = lessons(c);
        info.addProperty("chapter_id", lessons.isEmpty() ? 0 : num(lessons.get(0), "id"));
        JsonObject out = new JsonObject();
        out.add("info", info);
        JsonArray outline = chapters(c);
        for (JsonElement ch : outline) {
            for (JsonElement le : ch.getAsJsonObject().getAsJsonArray("child")) {
                // a live lesson's start~end as the outline shows them (OutLineAdapter)
                JsonObject lesson = le.getAsJsonObject();
                if (!lesson.has("start_play")) continue;
                lesson.addProperty("start_play", minuteOf(num(lesson, "start_play")));
                lesson.addProperty("end_play", minuteOf(num(lesson, "end_play")));
            }
        }
        out.add("list", outline);
        out.add("course", array(courses(o -> str(o, "classify_id").equals(str(c, "classify_id")) && !str(o, "id").equals(str(c, "id")))));
        out.add("couponList", couponsFor(user, SHOP_COURSE));
        return out;
    }

    Object chapterInfo(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        JsonObject c = d.mustById("courses", "id", r.group(1));
        List<JsonObject> lessons = lessons(c);
        List<JsonObject> learned = learned(user, str(c, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("basis_title", str(c, "title"));
        out.addProperty("chapter_count", lessons.size());
        out.addProperty("for_chapter_count", learned.size());
        // the lesson last played, or else the first one (where learning starts)
        JsonObject lastLesson = !learned.isEmpty() ? learned.get(learned.size() - 1) : lessons.isEmpty() ? null : lessons.get(0);
        if (lastLesson != null) {
            JsonObject last = new JsonObject();
            last.addProperty("chapter_id", str(lastLesson, "chapter_id"));
            last.addProperty("title", str(lastLesson, "title"));
            last.addProperty("course_cover", str(c, "course_cover"));
            out.add("last_learn", last);
        }
        out.add("detail", chapters(c));
        return out;
    }

    /** A lesson of any course: {course, lesson} or null. */
    JsonObject[] lesson(String chapterId) {
        for (JsonElement ce : d.list("courses")) {
            JsonObject c = ce.getAsJsonObject();
            if (!c.has("chapters")) continue;
            for (JsonElement ch : c.getAsJsonArray("chapters")) {
                JsonObject o = ch.getAsJsonObject();
                if (chapterId.equals(str(o, "id"))) return new JsonObject[]{c, o};
                if (o.has("child")) {
                    for (JsonElement le : o.getAsJsonArray("child")) {
                        if (chapterId.equals(str(le.getAsJsonObject(), "id"))) return new JsonObject[]{c, le.getAsJsonObject()};
                    }
                }
            }
        }
        return null;
    }

    Object roomCode(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        JsonObject[] found = lesson(r.group(1));
        if (found == null) throw new BackendServer.Fail(404, "课节不存在");
        JsonObject course = found[0], lesson = found[1];
        if (num(course, "price") > 0 && num(lesson, "is_free") == 0 && !hasBought(user, SHOP_COURSE, str(course, "id"))) {
            throw new BackendServer.Fail(400, "请先购买课程");
        }
        JsonObject learned = new JsonObject();
        learned.addProperty("uid", uid(user));
        learned.addProperty("course_id", str(course, "id"));
        learned.addProperty("chapter_id", str(lesson, "id"));
        learned.addProperty("title", str(lesson, "title"));
        if (d.where("learned", l -> str(l, "uid").equals(uid(user)) && str(l, "chapter_id").equals(str(lesson, "id"))).isEmpty()) {
            d.list("learned").add(learned);
        }
        JsonObject info = new JsonObject();
        int sub = num(lesson, "sub_type");
        info.addProperty("type", num(lesson, "type"));
        info.addProperty("sub_type", new String[]{"", "zhibo", "huifang", "shipin"}[sub]);
        info.addProperty("room_id", str(lesson, "room_id"));
        info.addProperty("video_id", str(lesson, "video_id"));
        // a live lesson is entered with the user's join code; a replay or video opens with a play token
        if (sub == 1) info.addProperty("student_code", d.roomCode(user, course, lesson));
        if (sub != 1) info.addProperty("token", d.issuePlayToken(sub == 2 ? "room:" + str(lesson, "room_id") : "video:" + str(lesson, "video_id")));
        JsonObject out = new JsonObject();
        out.add("chapter_info", info);
        return out;
    }

    /** Live lessons of the month of datetime, by day: {list: [{days, courseList}]}. */
    Object playList(BackendServer.Req r) {
        String[] ymd = r.get("datetime", today()).split("-"); // the calendar sends 2026-3-5
        String month = ymd[0] + (ymd[1].length() == 1 ? "-0" : "-") + ymd[1];
        String classify = r.get("classify", "0");
        List<String> ids = java.util.Arrays.asList(classify.split(",")); // the class filter's picked ids
        java.util.TreeMap<String, JsonArray> byDay = new java.util.TreeMap<>();
        for (JsonObject c : d.where("courses", c -> num(c, "course_type") == 1)) {
            if (!classify.equals("0") && !ids.contains(str(c, "classify_id")) && !ids.contains(parentOf(str(c, "classify_id")))) {
                continue;
            }
            for (JsonObject lesson : lessons(c)) {
                String day = dayOf(num(lesson, "start_play"));
                if (day.startsWith(month)) byDay.computeIfAbsent(day, k -> new JsonArray()).add(lesson);
            }
        }
        JsonArray list = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> e : byDay.entrySet()) {
            JsonObject day = new JsonObject();
            day.addProperty("days", e.getKey());
            day.add("courseList", e.getValue());
            list.add(day);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    Object myCourses(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        List<JsonObject> mine = bought(user, Integer.parseInt(r.group(1)));
        for (JsonObject v : mine) withProgress(v, user);
        return page(mine, r.getInt("page", 1), r.getInt("limit", 10));
    }

    /** The lessons of the user's live and public courses by start time, at most "time" of them when above 0. */
    Object myLiveCourses(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : d.where("courses", c -> (num(c, "course_type") == 1 || num(c, "course_type") == 4)
                && hasBought(user, SHOP_COURSE, str(c, "id")))) {
            for (JsonObject lesson : lessons(c)) {
                lesson.addProperty("name", str(lesson, "title"));
                lesson.addProperty("is_public", num(c, "course_type") == 4 ? 1 : 0);
                list.add(lesson);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject l) -> num(l, "start_play")));
        int max = r.getInt("time", 0);
        JsonObject out = new JsonObject();
        out.add("list", array(max > 0 && list.size() > max ? list.subList(0, max) : list));
        return out;
    }

    Object statistics(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        String classify = r.get("classify_id");
        List<JsonObject> mine = bought(user, 0);
        int learned = d.where("learned", l -> str(l, "uid").equals(uid(user))).size();
        JsonObject out = new JsonObject();
        out.addProperty("classify_id", classify);
        out.addProperty("course_count", mine.size());
        out.addProperty("learn_count", learned);
        return out;
    }

    // ------------------------------------------------------------------ teachers

    Object teacherInfo(BackendServer.Req r) {
        JsonObject t = d.mustById("teachers", "teacher_id", r.get("id"));
        JsonObject out = t.deepCopy();
        out.add("teacherCourses", array(courses(c -> str(c, "teacher_id").equals(str(t, "teacher_id")))));
        return out;
    }

    // ------------------------------------------------------------------ books

    Object bookIndex(BackendServer.Req r) {
        JsonObject out = new JsonObject();
        out.add("banner", array(d.where("banners", b -> num(b, "banner_type_id") == 2)));
        out.add("cateList", d.list("book_classify"));
        List<JsonObject> books = d.where("books", b -> true);
        books.sort(Comparator.comparingInt((JsonObject b) -> -num(b, "all_count")));
        out.add("recList", array(books.subList(0, Math.min(3, books.size()))));

        JsonObject user = d.user(r);
        List<JsonObject> round = new ArrayList<>();
        for (JsonObject b : d.where("books", b -> true)) round.add(bookView(b, user));
        out.add("roundList", array(round));
        return out;
    }

    Object bookList(BackendServer.Req r) {
        String name = r.get("name");
        int classify = r.getInt("classify_id", 0);
        List<JsonObject> list = d.where("books", b -> (name == null || str(b, "name").contains(name))
                && (classify == 0 || num(b, "classify_id") == classify));
        JsonObject user = d.user(r);
        for (int i = 0; i < list.size(); i++) list.set(i, bookView(list.get(i), user));
        if (r.getInt("order_by", 0) == 1) list.sort(Comparator.comparingInt((JsonObject b) -> -num(b, "all_count")));
        if (r.getInt("order_by", 0) == 2) list.sort(Comparator.comparingInt((JsonObject b) -> num(b, "price")));
        return page(list, r.getInt("page", 1), r.getInt("limit", 10));
    }

    JsonObject bookView(JsonObject book, JsonObject user) {
        JsonObject info = book.deepCopy();
        info.addProperty("is_buy", hasBought(user, SHOP_BOOK, str(info, "id")) ? 1 : 0);
        info.addProperty("is_collection", isFavorite(user, STAR_BOOK, str(info, "id")) ? 1 : 0);
        info.addProperty("is_vip", user != null ? num(user, "is_vip") : 0);
        return info;
    }

    Object bookInfo(BackendServer.Req r) {
        JsonObject user = d.user(r);
        JsonObject info = bookView(d.mustById("books", "id", r.group(1)), user);
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.add("couponList", couponsFor(user, SHOP_BOOK));
        return out;
    }

    // ------------------------------------------------------------------ library

    Object libraryList(BackendServer.Req r) {
        int classify = r.getInt("classify_id", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : d.where("library", l -> classify == 0 || num(l, "classify_id") == classify)) {
            JsonObject v = l.deepCopy();
            JsonArray files = v.getAsJsonArray("files");
            v.addProperty("file_type", files.size() == 0 ? "" : str(files.get(0).getAsJsonObject(), "file_type"));
            v.remove("files");
            list.add(v);
        }
        if ("2".equals(r.get("order_by"))) list.sort(Comparator.comparingInt((JsonObject l) -> -num(l, "down_num")));
        return page(list, r.getInt("page", 1), r.getInt("limit", 10));
    }

    Object myLibrary(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        JsonArray out = new JsonArray();
        for (JsonObject l : d.where("library", l -> hasBought(user, SHOP_LIBRARY, str(l, "id")) || num(l, "price") == 0)) {
            JsonObject v = new JsonObject();
            v.addProperty("shop_id", str(l, "id"));
            v.addProperty("shop_name", str(l, "name"));
            v.addProperty("author", str(l, "author"));
            v.addProperty("img", str(l, "img"));
            v.addProperty("abstract", str(l, "abstract"));
            v.add("files", l.get("files"));
            out.add(v);
        }
        return out;
    }

    Object libraryInfo(BackendServer.Req r) {
        JsonObject user = d.user(r);
        JsonObject info = d.mustById("library", "id", r.group(1)).deepCopy();
        boolean mine = num(info, "price") == 0 || hasBought(user, SHOP_LIBRARY, str(info, "id"));
        info.addProperty("isBuy", mine ? 1 : 0);
        info.addProperty("isVip", user != null ? num(user, "is_vip") : 0);
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.add("couponList", couponsFor(user, SHOP_LIBRARY));
        return out;
    }

    // ------------------------------------------------------------------ favorites, coupons

    Object favoriteList(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        int type = r.getInt("type", STAR_COURSE);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : d.where("favorites", f -> str(f, "uid").equals(uid(user)) && num(f, "type") == type)) {
            JsonObject item = starred(type, str(f, "shop_id"));
            if (item == null) continue;
            JsonObject v = type == STAR_COURSE || type == STAR_FACE ? courseView(item) : item.deepCopy();
            v.remove("files");
            v.addProperty("sale_nums", num(item, "sales_num"));
            if (!v.has("title")) {
                // a book or library document in the course rows the favorites read
                v.addProperty("title", str(item, "name"));
                v.addProperty("teacher_name", str(item, "author"));
                v.addProperty("course_cover", str(item, "img"));
            }
            list.add(v);
        }
        return page(list, r.getInt("page", 1), r.getInt("limit", 10));
    }

    /** The item a star of this type names: a book, a library document or a course; null if none. */
    JsonObject starred(int type, String id) {
        return d.byId(type == STAR_BOOK ? "books" : type == STAR_LIBRARY ? "library" : "courses", "id", id);
    }

    /** Adds the favorite when absent, removes it when present; answers the new state. */
    Object toggleFavorite(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        int type = r.getInt("type", SHOP_COURSE);
        String shopId = r.get("shop_id", r.get("id"));
        if (shopId == null) throw new BackendServer.Fail(400, "缺少shop_id");
        List<JsonObject> have = d.where("favorites", f -> str(f, "uid").equals(uid(user)) && num(f, "type") == type && str(f, "shop_id").equals(shopId));
        JsonObject out = new JsonObject();
        if (have.isEmpty()) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", uid(user));
            f.addProperty("type", type);
            f.addProperty("shop_id", shopId);
            d.list("favorites").add(f);
            out.addProperty("is_collect", 1);
        } else {
            d.list("favorites").remove(have.get(0));
            out.addProperty("is_collect", 0);
        }
        return out;
    }

    Object takeCoupon(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        JsonObject coupon = d.mustById("coupons", "id", r.group(1));
        if (takenCoupon(user, str(coupon, "id")) != null) throw new BackendServer.Fail(400, "已领取过该优惠券");
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid(user));
        u.addProperty("coupon_id", str(coupon, "id"));
        u.addProperty("used", 0);
        d.list("user_coupons").add(u);
        JsonObject out = couponView(coupon, user);
        out.addProperty("is_continue_get", 0);
        return out;
    }

    Object usableCoupons(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        String classify = r.group(1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : d.where("user_coupons", u -> str(u, "uid").equals(uid(user)) && num(u, "used") == 0)) {
            JsonObject c = d.byId("coupons", "id", str(u, "coupon_id"));
            if (c != null && (num(c, "classify_id") == 0 || str(c, "classify_id").equals(classify))) out.add(couponView(c, user));
        }
        return out;
    }

    /** The request's address "id", which must be the user's. */
    JsonObject address(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        JsonObject a = d.byId("addresses", "id", r.get("id"));
        if (a == null || !str(a, "uid").equals(uid(user))) throw new BackendServer.Fail(404, "地址不存在");
        return a;
    }

    // ------------------------------------------------------------------ orders

    JsonObject shopItem(int shopType, String shopId) {
        String list = shopType == SHOP_BOOK ? "books" : shopType == SHOP_LIBRARY ? "library" : shopType == SHOP_VIP ? "vip" : "courses";
        return d.mustById(list, "id", shopId);
    }

    Object shopInfo(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        int type = r.getInt("shop_type", SHOP_COURSE);
        JsonObject item = shopItem(type, r.get("shop_id")).deepCopy();
        item.remove("chapters");
        item.remove("files");
        JsonObject out = new JsonObject();
        out.add("info", item);
        out.add("couponList", array(new ArrayList<>(d.where("coupons", c -> takenCoupon(user, str(c, "id")) != null))));
        return out;
    }

    Object createOrder(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        int type = r.getInt("shop_type", SHOP_COURSE);
        String shopId = r.get("shop_id");
        JsonObject item = shopItem(type, shopId);
        if (hasBought(user, type, shopId)) throw new BackendServer.Fail(400, "已购买");
        if (item.has("store_num") && num(item, "course_type") == 7) {
            if (num(item, "store_num") <= 0) throw new BackendServer.Fail(400, "名额已满");
            item.addProperty("store_num", num(item, "store_num") - 1);
        }
        int price = num(item, num(user, "is_vip") == 1 && item.has("vip_price") ? "vip_price" : "price");
        String couponId = r.get("coupon_id");
        if (couponId != null && !couponId.isEmpty() && !couponId.equals("0")) {
            JsonObject taken = takenCoupon(user, couponId);
            if (taken == null || num(taken, "used") == 1) throw new BackendServer.Fail(400, "优惠券不可用");
            JsonObject coupon = d.mustById("coupons", "id", couponId);
            if (price < num(coupon, "full_account")) throw new BackendServer.Fail(400, "未达到优惠券使用金额");
            price = Math.max(0, price - num(coupon, "account"));
            taken.addProperty("used", 1);
        }
        int id = d.newId();
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        o.addProperty("order_number", "NO" + System.currentTimeMillis() + id);
        o.addProperty("uid", uid(user));
        o.addProperty("shop_type", type);
        o.addProperty("shop_id", shopId);
        o.addProperty("shop_name", str(item, item.has("title") ? "title" : "name"));
        o.addProperty("order_price", price);
        o.addProperty("pay_states", price == 0 ? (type == SHOP_BOOK ? PAYED : COMPLETE) : UN_PAY);
        o.addProperty("ship_status", price == 0 && type == SHOP_BOOK ? SHIP_SHIPPED : SHIP_TO_SHIP);
        o.addProperty("isEvaluate", 0);
        o.addProperty("created_at", System.currentTimeMillis() / 1000);
        o.addProperty("address_id", r.get("address_id"));
        o.addProperty("course_cover", str(item, item.has("course_cover") ? "course_cover" : "img"));
        o.addProperty("pay_type", 0);
        o.add("delivery_list", new JsonArray());
        logOrder(o, "下单");
        if (price == 0) logOrder(o, "支付完成");
        d.list("orders").add(o);
        if (isCourse(type)) {
            JsonObject c = d.byId("courses", "id", shopId);
            c.addProperty("sales_num", num(c, "sales_num") + 1);
        }
        return orderView(o);
    }

    JsonObject order(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        String id = r.get("order_id", r.get("id"));
        JsonObject o = d.byId("orders", "order_id", id);
        if (o == null) o = d.byId("orders", "order_number", r.get("order_number"));
        if (o == null || !str(o, "uid").equals(uid(user))) throw new BackendServer.Fail(404, "订单不存在");
        return o;
    }

    JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("uid");
        v.addProperty("prompt", promptOf(num(o, "pay_states")));
        return v;
    }

    static String promptOf(int state) {
        switch (state) {
            case UN_PAY: return "待付款";
            case PAYED: return "待收货";
            case CANCELED: return "已取消";
            case COMPLETE: return "已完成";
            default: return "";
        }
    }

    Object orderList(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        int type = r.getInt("type", r.getInt("order_type", 0));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : d.where("orders", o -> str(o, "uid").equals(uid(user))
                && (type == 0 || num(o, "pay_states") == type))) {
            list.add(orderView(o));
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> -num(o, "order_id")));
        return page(list, r.getInt("page", 1), r.getInt("limit", 10));
    }

    /** Adds a step {order_action, created_at} to the order's history. */
    static void logOrder(JsonObject o, String action) {
        if (!o.has("delivery_list")) o.add("delivery_list", new JsonArray());
        JsonObject step = new JsonObject();
        step.addProperty("order_action", action);
        step.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        o.getAsJsonArray("delivery_list").add(step);
    }

    Object setOrderState(BackendServer.Req r, int from, int to) {
        JsonObject o = order(r);
        if (num(o, "pay_states") != from) throw new BackendServer.Fail(400, "订单状态不允许此操作");
        o.addProperty("pay_states", to);
        logOrder(o, promptOf(to));
        if (to == COMPLETE) o.addProperty("ship_status", SHIP_COMPLETE);
        return orderView(o);
    }

    /** A billing stand-in answers unpaid: the order stays unpaid; only a test sets it paid ({@link #markPaid}). */
    Object pay(BackendServer.Req r) {
        JsonObject o = order(r);
        if (num(o, "pay_states") != UN_PAY) throw new BackendServer.Fail(400, "订单状态不允许此操作");
        return orderView(o);
    }

    /** Test-only: marks the unpaid order with this number paid (no route leads here). */
    void markPaid(String orderNumber, int payType) {
        JsonObject o = d.byId("orders", "order_number", orderNumber);
        if (o == null || num(o, "pay_states") != UN_PAY) throw new IllegalStateException("no unpaid order " + orderNumber);
        boolean book = num(o, "shop_type") == SHOP_BOOK;
        o.addProperty("pay_states", book ? PAYED : COMPLETE);
        if (book) o.addProperty("ship_status", SHIP_SHIPPED);
        o.addProperty("pay_type", payType);
        logOrder(o, "支付完成");
        if (num(o, "shop_type") == SHOP_VIP) {
            d.mustById("users", "uid", str(o, "uid")).addProperty("is_vip", 1);
        }
    }

    Object storeComment(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        String content = r.get("content");
        if (content == null || content.trim().isEmpty()) throw new BackendServer.Fail(400, "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", d.newId());
        c.addProperty("uid", uid(user));
        c.addProperty("user_nickname", str(user, "user_nickname"));
        c.addProperty("avatar", str(user, "avatar"));
        c.addProperty("content", content);
        c.addProperty("grade", r.getInt("grade", 5));
        c.addProperty("created_at", System.currentTimeMillis() / 1000);
        String orderId = r.get("order_id");
        if (orderId != null) {
            JsonObject o = order(r);
            o.addProperty("isEvaluate", 1);
            c.addProperty("type", num(o, "shop_type"));
            c.addProperty("shop_id", str(o, "shop_id"));
        } else {
            c.addProperty("type", r.getInt("type", SHOP_COURSE));
            c.addProperty("shop_id", r.get("shop_id", r.get("id")));
        }
        d.list("comments").add(c);
        return c;
    }

    /** Title, text, link and image of a share of a starred kind (course, library document, book, face course) or news (4). */
    Object shareInfo(BackendServer.Req r) {
        int type = r.getInt("type", STAR_COURSE);
        String id = r.get("id");
        JsonObject item = type == 4 ? d.mustById("news", "id", id) : starred(type, id);
        if (item == null) throw new BackendServer.Fail(404, "not found: " + id);
        String title = str(item, item.has("title") ? "title" : item.has("name") ? "name" : "information_title");
        JsonObject out = new JsonObject();
        out.addProperty("title", title);
        out.addProperty("content", item.has("abstract") ? str(item, "abstract") : title);
        out.addProperty("url", "http://" + r.header("Host") + "/share/" + type + "/" + id);
        out.addProperty("img", str(item, item.has("course_cover") ? "course_cover" : item.has("img") ? "img" : "picture"));
        return out;
    }

    // ------------------------------------------------------------------ messages

    /** The messages a user sees (to everyone, or to them), oldest first. */
    List<JsonObject> messages(JsonObject user, int classify) {
        return d.where("messages", m -> num(m, "message_classify") == classify
                && (str(m, "uid") == null || user != null && str(m, "uid").equals(uid(user))));
    }

    /**
     * The newest message of each class {course, system, order}. Sent as it is (not through the
     * envelope of a typed result) because MainApiService reads it as a raw JsonObject; the same
     * answer fits the typed public call.
     */
    Object newestMessages(BackendServer.Req r) {
        JsonObject user = d.user(r);
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("code", 200);
        out.addProperty("msg", "success");
        JsonObject data = new JsonObject();
        String[] names = {"course", "system", "order"};
        for (int type = 1; type <= 3; type++) {
            List<JsonObject> l = messages(user, type);
            data.add(names[type - 1], l.isEmpty() ? null : l.get(l.size() - 1));
        }
        out.add("data", data);
        return new BackendServer.Raw(out);
    }

    Object messageList(BackendServer.Req r) {
        List<JsonObject> l = messages(d.requireUser(r), r.getInt("type", 1));
        java.util.Collections.reverse(l);
        return page(l, r.getInt("page", 1), r.getInt("limit", 10));
    }

    // ------------------------------------------------------------------ news

    JsonObject newsView(JsonObject n) {
        JsonObject v = n.deepCopy();
        v.addProperty("comment_count", newsComments(str(n, "id")).size());
        return v;
    }

    List<JsonObject> newsComments(String newsId) {
        List<JsonObject> l = d.where("comments", c -> num(c, "type") == 4 && String.valueOf(newsId).equals(str(c, "shop_id")));
        java.util.Collections.reverse(l);
        return l;
    }

    Object newsList(BackendServer.Req r) {
        int type = r.getInt("type", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : d.where("news", n -> type == 0 || num(n, "type") == type)) {
            JsonObject v = newsView(n);
            v.remove("content");
            l.add(v);
        }
        java.util.Collections.reverse(l);
        return page(l, r.getInt("page", 1), r.getInt("limit", 10));
    }

    /** {newsInfo, comments (the first page)}; each view counts a click. */
    Object newsInfo(BackendServer.Req r) {
        JsonObject n = d.mustById("news", "id", r.get("id"));
        n.addProperty("click_rate", num(n, "click_rate") + 1);
        JsonObject out = new JsonObject();
        out.add("newsInfo", newsView(n));
        List<JsonObject> comments = newsComments(str(n, "id"));
        out.add("comments", array(comments.subList(0, Math.min(10, comments.size()))));
        return out;
    }

    Object postNewsComment(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        JsonObject n = d.mustById("news", "id", r.get("id"));
        String content = r.get("content");
        if (content == null || content.trim().isEmpty()) throw new BackendServer.Fail(400, "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", d.newId());
        c.addProperty("type", 4);
        c.addProperty("shop_id", str(n, "id"));
        c.addProperty("uid", uid(user));
        c.addProperty("user_nickname", str(user, "user_nickname"));
        c.addProperty("avatar", str(user, "avatar"));
        c.addProperty("content", content.trim());
        c.addProperty("created_at", System.currentTimeMillis() / 1000);
        c.addProperty("support", 0);
        c.addProperty("oppose", 0);
        d.list("comments").add(c);
        return null;
    }

    /** One vote per user and comment: type 1 support, 2 oppose. */
    Object vote(BackendServer.Req r) {
        JsonObject user = d.requireUser(r);
        JsonObject c = d.mustById("comments", "id", r.get("comment_id"));
        int type = r.getInt("type", 1);
        if (type != 1 && type != 2) throw new BackendServer.Fail(400, "type只能是1或2");
        if (!d.where("votes", v -> str(v, "uid").equals(uid(user)) && str(v, "comment_id").equals(str(c, "id"))).isEmpty()) {
            throw new BackendServer.Fail(400, "已经评价过了");
        }
        JsonObject v = new JsonObject();
        v.addProperty("uid", uid(user));
        v.addProperty("comment_id", str(c, "id"));
        v.addProperty("type", type);
        d.list("votes").add(v);
        String key = type == 1 ? "support" : "oppose";
        c.addProperty(key, num(c, key) + 1);
        return null;
    }
}
