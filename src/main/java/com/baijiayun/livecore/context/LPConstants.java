/*
 * Groups shared enums and mutable statics for the live core. Most enums pair each constant with a
 * fixed code read by a getter. The enums with a from method map a code back, each with its own
 * fallback for unmatched codes. User type falls back to null, end type to Unknown, resolution to
 * LOW and layout mode to BOARD.
 */
package com.baijiayun.livecore.context;

public class LPConstants {

    /**
     * Web API hosts by deploy type (test, beta, product); rebuilt by SDKContextImpl.
     */
    public static String[] HOSTS_WEB = new String[3];
    public static String BASE_ANIM_PPT_URL = "";

    public enum LPDeployType {
        /**
         * Codes equal the ordinals, 0 to 2.
         */
        Test(0), Beta(1), Product(2);
        private final int type;

        LPDeployType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);
        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static LPUserType from(int type) {
            // A linear search over the constants; an unmatched code such as 7 returns null, which
            // callers must handle.
            for (LPUserType t : values()) if (t.type == type) return t;
            return null;
        }
    }

    public enum LPRoomType {
        /**
         * Codes are not contiguous: NewSmallGroup is 4, and no constant has 3.
         */
        Single(0), Multi(1), SmallGroup(2), NewSmallGroup(4);
        private final int type;

        LPRoomType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPEndType {
        /**
         * Unknown holds -1 and is also what from returns for any unmatched code.
         */
        PC_Client(0), PC_HTML(1), PC_H5(2), iOS(3), Android(4), PC_MAC_Client(5), Unknown(-1);
        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public static LPEndType from(int type) {
            for (LPEndType t : values()) if (t.type == type) return t;
            return Unknown;
        }
    }

    public enum LPLinkType {
        TCP(0), UDP(1);
        private final int type;

        LPLinkType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPMediaType {
        Video(0), Audio(1);
        private final int type;

        LPMediaType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPSpeakState {
        Free(0), Limit(1);
        private final int type;

        LPSpeakState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPUserState {
        Online(0), Invisible(1);
        private final int type;

        LPUserState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPGiftType {
        Flower(0), Love(1), Rocket(2), Plane(3);
        private final int type;

        LPGiftType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPResolutionType {
        /**
         * Values are vertical line counts, in ascending order.
         */
        LOW(240), HIGH(480), _720(720), _1080(1080);
        private final int typeVaule;

        LPResolutionType(int typeVaule) {
            this.typeVaule = typeVaule;
        }

        public int getTypeVaule() {
            return typeVaule;
        }

        /**
         * The largest resolution whose value does not exceed the given one; LOW below that.
         */
        public static LPResolutionType from(int typeValue) {
            // This relies on ascending declaration order, so the last match is the largest. For
            // 600, LOW and HIGH match and HIGH is kept; for 100 nothing matches and LOW stays.
            LPResolutionType result = LOW;
            for (LPResolutionType t : values()) if (t.typeVaule <= typeValue) result = t;
            return result;
        }

        /**
         * The value of the largest resolution that fits a capture width.
         */
        public static int getTypeValue(int width) {
            // Thresholds are checked from largest down, so the first match wins: 1280 gives 720,
            // 1000 gives 480 and 320 gives 240.
            if (width >= 1920) return _1080.typeVaule;
            if (width >= 1280) return _720.typeVaule;
            if (width >= 640) return HIGH.typeVaule;
            return LOW.typeVaule;
        }
    }

    public enum VideoDefinition {
        /**
         * Codes are strings rather than numbers.
         */
        Low("low"), Std("std"), High("high"), Super("super"), _720P("720p"), _1080P("1080p");
        private final String type;

        VideoDefinition(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum RoomLayoutMode {
        BOARD(0), GALLERY(1);
        private final int type;

        RoomLayoutMode(int type) {
            this.type = type;
        }

        public int getLayoutMode() {
            return type;
        }

        public static RoomLayoutMode from(int type) {
            for (RoomLayoutMode t : values()) if (t.type == type) return t;
            // Unmatched codes fall back to the board layout.
            return BOARD;
        }

    }

    public enum LPPlayerAction {
        /**
         * The enums from here on carry no codes, so any numeric form is only their ordinal.
         */
        ADD, REMOVE, REPOSITION, FULL, MAX, NORMAL, STICK
    }

    public enum MediaSourceType {
        MainCamera, MainScreenShare, ExtCamera, ExtScreenShare, Media
    }

    public enum MessageType {
        Text, Emoji, EmojiWithName, Image
    }

    public enum ShapeType {
        Doodle, Point, StraightLine, Arrow, DoubleArrow, Rect, RectSolid, Oval, OvalSolid, Triangle, TriangleSolid, Text, Bitmap
    }

    public enum PPTEditMode {
        Normal, ShapeMode, SelectMode
    }

    public enum LPAspectRatio {
        Fit, Fill
    }

    public enum LPVideoViewType {
        SURFACE_VIEW, TEXTURE_VIEW
    }

    public enum LPPPTShowWay {
        SHOW_COVERED, SHOW_FULL_SCREEN
    }

    public enum VolumeLevel {
        /**
         * Levels rise from 0 for silence to 3.
         */
        NONE(0), LOW(1), MIDDLE(2), HIGH(3);
        private final int level;

        VolumeLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    public enum MediaNetworkQuality {
        EXCELLENT, GOOD, BAD, TERRIBLE
    }

    public enum ComponentType {
        /**
         * The string is the component's key; the teacher answer window passes Answerer when
         * destroying its component.
         */
        Answerer("tool_answer"), Responder("tool_answer_racer"), Timer("tool_timer");
        private final String componentType;

        ComponentType(String componentType) {
            this.componentType = componentType;
        }

        public String getComponentType() {
            return componentType;
        }
    }

    public enum SmallClassTemplateType {
        FIRST, SECOND, ONEONONE
    }

    public enum TemplateType {
        DEFAULT, SECOND, ONEONONE
    }

    public enum LPExamQuizType {
        Quiz, Exam
    }
}
