/*
 * Regex helpers for text checks. One checks for an eleven-digit mobile number. The other strips
 * symbols, quotes and backslashes, then collects each run that starts with letters followed by
 * "://".
 */
package com.galbevel.lib.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternUtil {

    private static List findMatches(Pattern pattern, String text) {
        Matcher matcher = pattern.matcher(text);
        List<String> result = new ArrayList<>();
        // Matches are only collected for patterns without groups. With n groups the loop logs
        // groups n-1 down to 0 and adds nothing to the result.
        while(matcher != null && matcher.find()){
            int count = matcher.groupCount();
            if(count == 0){
                Logger.logInfo("PatternUtil", "url matcher:" + matcher.group());
                result.add(matcher.group());
            } else {
                while(count-- > 0){
                    Logger.logInfo("PatternUtil", "url matcher group:" + matcher.group(count));
                }
            }
        }

        return result;
    }

    /**
     * 判断手机号
     */
    public static boolean isMobileNumber(String mobile){
        // The pattern is 1, then 3, 4, 5 or 8 with any digit, then eight digits. The anchors make
        // find match only the whole string, so 13812345678 passes and 16012345678 fails.
        Pattern p = Pattern.compile("^(1(([3-5][0-9])|[8][0-9]))[0-9]{8}$");
        Matcher m = p.matcher(mobile);

        return m.find();
    }

    /**
     * 提取出 url
     *
     * @param input 输入
     * @return List
     */
    public static List extractUrls(String input){
        // Symbols go first, so characters such as %, # or @ inside a URL are gone before matching.
        String s = stripSymbols(input).replaceAll("\"", "").replaceAll("\\\\", "");

        Pattern pattern = Pattern.compile("[a-zA-Z]+://[^\\s]*");
        return findMatches(pattern, s);
    }

    public static String stripSymbols(String input){
        Pattern p = Pattern.compile("[`~!@#$%^*()+|{}';',<>~！@#￥%……*（）——+|{}【】‘；”“’。，、]");
        Matcher m = p.matcher(input);
        return m.replaceAll("").trim();
    }
}
