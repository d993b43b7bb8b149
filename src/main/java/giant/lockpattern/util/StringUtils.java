/*
 * Blank checks in which null, empty and whitespace-only strings all count as blank.
 */
package giant.lockpattern.util;

public class StringUtils {

    public static boolean isNotBlank(String content) {
        return content != null && !"".equals(content.trim());
    }

    public static boolean isBlank(String content) {
        return content == null || "".equals(content.trim());
    }

}
