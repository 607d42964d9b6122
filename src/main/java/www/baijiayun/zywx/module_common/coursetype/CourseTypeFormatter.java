/*
 * Forwards to the util package's formatter, so both classes always give the same name for a course
 * type.
 */
package www.baijiayun.zywx.module_common.coursetype;

/**
 * The name of a course type (same names as util.CourseTypeFormatter).
 */
public class CourseTypeFormatter {

    public static String format(int courseType) {
        return www.baijiayun.zywx.module_common.util.CourseTypeFormatter.format(courseType);
    }
}
