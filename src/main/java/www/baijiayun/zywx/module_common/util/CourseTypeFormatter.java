/*
 * Maps a numeric course type to its display label with a switch; 5 and 8 share a label, and any
 * unlisted type yields an empty string.
 */
package www.baijiayun.zywx.module_common.util;

/**
 * The name of a course type: 1 live, 4 public, 5 and 8 recorded, 7 face to face, 9 system course.
 */
public class CourseTypeFormatter {

    public static String format(int courseType) {
        switch (courseType) {
            case 1:
                return "直播课";
            case 4:
                return "公开课";
            case 5:
            case 8:
                return "录播课";
            case 7:
                return "面授课";
            case 9:
                return "系统课";
            default:
                return "";
        }
    }
}
