/*
 * Two static helpers: one tests for a Chinese default language, and one tests for a null or blank
 * string.
 */
package com.dortenia.projectx.utils;

import java.util.Locale;

public class LocaleUtils {

	public static boolean isChineseLocale() {
		return Locale.getDefault().getLanguage().equals("zh");
	}

	public static boolean isEmptyString(String s) {
		return s == null || s.trim().length() == 0;
	}
}
