// Stand-in for the maker's core library com.dradavo.core, which no registry serves.
package com.dradavo.core.util;

import java.math.BigDecimal;

/**
 * String helpers called by the data classes.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/** null, or nothing but whitespace. */
	public static boolean isSpace(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNotSpace(String value) {
		return !isSpace(value);
	}

	/** null or "" only; whitespace is not empty. */
	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isEmpty(Object value) {
		return value == null || value.toString().isEmpty();
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean hasLength(String value) {
		return value != null && value.length() > 0;
	}

	/** true for TRUE, 1 or 是, ignoring case and surrounding whitespace. */
	public static boolean getBool(String value) {
		if (value == null) {
			return false;
		}
		String text = value.trim();
		return "TRUE".equalsIgnoreCase(text) || "1".equals(text) || "是".equals(text);
	}

	/** 0 for null or text that is no number. */
	public static int objectToInt(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return new BigDecimal(value.toString().trim()).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Pads on the left to the width; a longer value is not cut. */
	public static String padLeft(String value, int totalWidth, char paddingChar) {
		return pad(value, totalWidth, paddingChar) + value;
	}

	/** Pads on the right to the width; a longer value is not cut. */
	public static String padRight(String value, int totalWidth, char paddingChar) {
		return value + pad(value, totalWidth, paddingChar);
	}

	private static String pad(String value, int totalWidth, char paddingChar) {
		StringBuilder padding = new StringBuilder();
		for (int i = value.length(); i < totalWidth; i++) {
			padding.append(paddingChar);
		}
		return padding.toString();
	}
}
