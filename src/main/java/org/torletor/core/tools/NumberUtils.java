/*
 * Converts ints to Chinese numerals, parses text to int or long with a fallback value, and pads
 * single digits with a zero for the time strings in TimeUtils.
 */
package org.torletor.core.tools;

/**
 * 数字相关工具类
 */
public final class NumberUtils {

	private static final String[] CHINESE_NUMBER_UNITS = { "", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千" };
	private static final String[] CHINESE_NUMBERS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * 将数字转换为中文数字
	 *
	 * @param number 阿拉伯数字
	 * @return 对应的中文数字字符串
	 */
	public static String convertToChineseNumber(int number) {
		int length = String.valueOf(number).length();
		length -= 1;
		String result = "";
		while (length >= 0) {
			// Each digit from the highest place down is written with its unit, so 1005 first
			// becomes "一千零百零十五".
			int tempNumber = (int)(number / Math.pow(10, length));
			tempNumber %= 10;
			result += CHINESE_NUMBERS[tempNumber] + CHINESE_NUMBER_UNITS[length];
			length--;
		}
		// The rewrites drop units after zero, merge runs of zero and drop zero before 万 or 亿:
		// "一千零百零十五" becomes "一千零五".
		result = result.replaceAll("零[十, 百, 千]", "零").replaceAll("零+", "零").replaceAll("零([万, 亿])", "$1").replaceAll("亿万", "亿");
		// For 10 to 19, "一十" is shortened to "十".
		if (result.startsWith("一十")) {
			result = result.substring(1);
		}
		// A trailing zero is cut: 10 goes "一十零", then "十零", then "十"; 0 alone stays "零".
		if (result.endsWith("零") && result.length() > 1) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * 获取数字，解析异常会认为是无效数字，返回默认值
	 *
	 * @param string 字符串
	 * @param defaultValue 默认值
	 *
	 * @return 数字值
	 */
	public static int toInteger(String string, int defaultValue) {
		if (TextHelper.isEmptyAfterTrim(string)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(string);
		} catch (Exception e) {
			LogHelper.e(String.format("文本'%s'转数字出现异常", string));
		}
		return defaultValue;
	}

	/**
	 * 获取数字，解析异常会认为是无效数字，返回默认值
	 *
	 * @param string 字符串
	 * @param defaultValue 默认值
	 *
	 * @return 数字值
	 */
	public static long toLong(String string, long defaultValue) {
		if (TextHelper.isEmptyAfterTrim(string)) {
			return defaultValue;
		}
		try {
			return Long.parseLong(string);
		} catch (Exception e) {
			LogHelper.e(String.format("文本'%s'转数字出现异常", string));
		}
		return defaultValue;
	}

	/**
	 * 给数字加上0前缀，
	 *
	 * @param number 数字
	 *
	 * @return 如x，则前缀为0x，如xy，则直接输出为xy
	 */
	public static String addZeroPrefix(long number) {
		// Only 0 to 9 are padded, so 7 gives "07" while 12 and negative numbers are returned
		// unchanged.
		return number >= 0 && number < 10 ? "0" + number : 
			String.valueOf(number);
	}

}
