package giant.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * @describe 正则表达式工具，正则表达式的基本元素：
\    简化一个字符，例如 \\ 表示\， \t表示tab，\n表示换行，\.表示点
\d数字
[0-9]表示0-9中的一个数字，等价于\d
[4,5,6,7]表示是否4,5,6,7
[a-z,A-Z,.,-]以字母，小数点，中划线开头的串
^[^x]匹配非x的串
 */

public class PatternUtil {

	private static final String TAG = "PatternUtil";
	/**
	 * 判断输入的手机号码是否合法 true:合法,false:不合法
	 */
	public static boolean isInputPhoneLegal(String str) {
		// The number must be exactly 11 digits: 1, then 3, 4, 5 or 8, then nine more digits;
		// 13812345678 passes and 12812345678 fails.
		String regExp = "^(1(([3-5][0-9])|[8][0-9]))[0-9]{8}$";// 正则表达式
		Pattern pattern = Pattern.compile(regExp); // 编译
		Matcher matcher = pattern.matcher(str);
		return matcher.find();
	}
	
	/**
	 * 统一地址规范
	 */
	public static List<String>  extractUrl(String url) {
		// Filtering runs before extraction, so characters such as # and % are also removed from
		// URLs; a URL ending in x#top comes out ending in xtop.
		url = StringFilter(url);
		String document = url.replaceAll("\"", "");
		document = document.replaceAll("\\\\", "");
		
		 //提取http地址
		String httpRegExp ="[a-zA-Z]+://[^\\s]*";
		Pattern httpPattern = Pattern.compile(httpRegExp);// 编译
		List<String> retList = parseUrl(httpPattern, document);
		return retList;
	}
	
	private static List<String> parseUrl(Pattern pattern,String document) {

		Matcher matcher = pattern.matcher(document);
		List<String> retList = new ArrayList<String>();
		while (matcher != null &&  matcher.find()) {
			int count = matcher.groupCount();
			// The URL pattern has no capture groups, so count is 0 and each full match is kept.
			// With a grouped pattern, the groups are only logged and nothing is added.
			if(count == 0){
				giant.jerryc.tools.GiantLog.d(TAG,"url matcher:"+matcher.group());
				retList.add(matcher.group());
			}
			while (count > 0) {
				count--;
				giant.jerryc.tools.GiantLog.d(TAG,"url matcher group:"+matcher.group(count));
			}

		}
		
		return retList;		
	}
	
	
	public static String StringFilter(String   str)   throws   PatternSyntaxException   {       
		String   regEx  = "[`~!@#$%^*()+|{}';',<>~！@#￥%……*（）——+|{}【】‘；”“’。，、]";       
		Pattern   p   =   Pattern.compile(regEx);       
		Matcher   m   =   p.matcher(str);       
		return   m.replaceAll("").trim();   
	}
}
