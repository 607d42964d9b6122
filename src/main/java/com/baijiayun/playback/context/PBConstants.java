/*
 * Groups the enums that translate room settings between the playback code and the numeric or
 * string codes carried by server replies and signal files. Each enum stores its code in a final
 * field set by its constructor and exposes it through getType. Only LPEndType converts a code back
 * into a constant.
 */
package com.baijiayun.playback.context;

/**
 * Constants of the recorded-class playback; each enum maps to the int (or string) the server
 * and signal files use.
 */
public class PBConstants {

    public enum LPDeployType {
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
    }

    public enum LPRoomType {
        /**
         * NewSmallGroup uses 4, not 3. The codes are stored explicitly, so they need not follow
         * declaration order, and reordering the constants never changes them.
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
         * Declared out of code order (PC is 0), so turning a code back into a constant has to go
         * through from, not ordinal().
         */
        iOS(1), Android(2), PC(0), Web(3), Mac(4), Unknown(-1);
        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Scans values() in order and returns Unknown for any code not listed. For example,
         * from(7) gives Unknown and from(-1) also gives Unknown, so a caller cannot tell an
         * explicit -1 from an unmatched code.
         */
        public static LPEndType from(int type) {
            for (LPEndType endType : values()) {
                if (endType.type == type) return endType;
            }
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
        Audio(0), Video(1);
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
        Online(0), Offline(1), Invisible(2);
        private final int type;

        LPUserState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPGiftType {
        Flower(1), Like(2);
        private final int type;

        LPGiftType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** Definitions as the server names them. */
    public enum VideoDefinition {
        /**
         * Codes are strings here, not ints. The leading underscore makes names that begin with a
         * digit legal identifiers, while getType returns the plain text, such as "720p".
         */
        Low("low"), High("high"), SuperHD("superHD"), _720P("720p"), _1080P("1080p"), Audio("audio");
        private final String type;

        VideoDefinition(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /** Whiteboard shapes. */
    public enum ShapeType {
        /**
         * No codes are attached, so only name() and ordinal() identify these constants, and
         * renaming or reordering them changes those values.
         */
        Doodle, Rect, Oval, Arrow, Text, Point, Line
    }
}
