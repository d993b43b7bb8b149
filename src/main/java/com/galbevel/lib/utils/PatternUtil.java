/*
 * Checks that a string is an 11-digit phone number, and pulls scheme-prefixed URLs out of free
 * text. URL extraction first strips punctuation with StringFilter, then removes quotes and
 * backslashes, and only then runs the URL pattern.
 */
package com.galbevel.lib.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PatternUtil {
	private static final String TAG = "PatternUtil";
	public static boolean isInputPhoneLegal(String phoneNumber){
		//手机号验证
		String regExp="^(1(([3-5][0-9])|[8][0-9]))[0-9]{8}$";
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(phoneNumber);
		// The ^ and $ anchors make find match the whole string: "13812345678" passes,
		// "12812345678" fails on its second digit, and a 10-digit string fails on length.
		return matcher.find();
	}

	public static List<String> extractUrl(String data){


		String tmp = StringFilter(data);
		tmp = tmp.replaceAll("\"", "");
		tmp = tmp.replaceAll("\\\\", "");
		String matcherRegex = "[a-zA-Z]+://[^\\s]*";
		Pattern httpPattern = Pattern.compile(matcherRegex);
		List<String> retList;
		retList = parseUrl(httpPattern, tmp);

		return retList;
	}

	private static List<String> parseUrl(Pattern pattern, String data) {
		Matcher matcher = pattern.matcher(data);

		List<String> retList = new ArrayList<String>();
		while (matcher != null && matcher.find()) {
			int groupCount = matcher.groupCount();
			int i = groupCount;

			// The URL pattern has no capture groups, so each whole match is added and the inner
			// loop runs zero times.
			if (groupCount == 0) {
				i = groupCount;
				GiantLog.d(TAG, "url matcher:" + matcher.group());
				retList.add(matcher.group());
			}

			while (i-- > 0) {
				GiantLog.d(TAG, "url matcher group:" + matcher.group(i));

			}
		}

		return retList;
	}

	public static String StringFilter(String str) throws PatternSyntaxException {

		// Covers both ASCII and full-width punctuation; the repeated characters add nothing to the
		// class.
		String regEx = "[`~!@#$%^*()+|{}';',<>~！@#￥%……*（）——+|{}【】‘；”“’。，、]";
		
		Pattern   
		p   =   Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();   

	}


}
