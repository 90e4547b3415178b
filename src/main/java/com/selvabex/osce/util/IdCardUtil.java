/*
 * Accepts an ID number of at least 18 characters whose 18th character matches a weighted mod-11
 * check over the first 17 digits; check value 10 requires an uppercase 'X'.
 */
package com.selvabex.osce.util;

public class IdCardUtil {

	public static boolean isValidIdCard(String idCard) {
		char[] chars = idCard.toCharArray();
		if (chars.length < 18) {
			return false;
		}
		int sum = 0;
		int ai = 0;
		int wi = 0;
		for (int i = 0; i < 17; i++) {
			ai = chars[i] - 48;// 这一句是将每一位身份证号转换为数字
			// Position 0 gets 131072 mod 11 = 7.
			wi = (1 << (17 - i)) % 11;// 这一句代表的是2的（17-i）次方模以11，即该位的加权因子
			sum += ai * wi;
		}
		int value = (12 - (sum % 11)) % 11;
		if (value < 10)// 校验值小于10时，身份证号最后一位应为该数字
		{
			return value == chars[17] - 48;
		}
		// 校验值为10时，最后一位应为大写的X
		return chars[17] == 'X';
	}
}
