/*
 * Forwards to CourseTypeFormatter.format, so unknown types also give an empty string.
 */
package www.baijiayun.zywx.module_common.util;

public class CourseTypeUtil {

    public static String getCourseType(int courseType) {
        return CourseTypeFormatter.format(courseType);
    }
}
