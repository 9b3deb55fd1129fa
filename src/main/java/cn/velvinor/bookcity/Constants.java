/*
 * Shared static settings: page size, numeric codes and app identity strings. CODE_6 to CODE_11
 * reuse the values 0 to 5, so codes are not unique.
 */
package cn.velvinor.bookcity;

public class Constants {
	public static int pageSize = 20, CODE_0 = 0, CODE_1 = 1, CODE_2 = 2, CODE_3 = 3, CODE_4 = 4, CODE_5 = 5, CODE_6 = 0, CODE_7 = 1, CODE_8 = 2,
			CODE_9 = 3, CODE_10 = 4, CODE_11 = 5, CODE_12 = 6, CODE_13 = 7, CODE_14 = 8, CODE_15 = 9, CODE_16 = 10, CODE_17 = 11, CODE_18 = 12,
			CODE_19 = 13, CODE_20 = 14, CODE_21 = 18, CODE_22 = 19, CODE_23 = 20, CODE_1001 = 1001;
	public static String appVersionName = "1.0.1", appId = "1390185", version = "037000120", settingsTag = "booksetting";
}
