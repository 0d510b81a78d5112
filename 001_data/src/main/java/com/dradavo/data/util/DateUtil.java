/*
 * Converts between Date and text in the two fixed patterns yyyy-MM-dd and yyyy-MM-dd HH:mm:ss. A
 * new SimpleDateFormat is built on every call, and a parse failure becomes an ArgumentException
 * that quotes the input.
 */
package com.dradavo.data.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.dradavo.data.exception.ArgumentException;

/**
 * 日期转换
 */
public class DateUtil {

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date convertStringToDate(String value) {
		return parse(value, DATE_PATTERN);
	}

	/**
	 * Takes "yyyy-MM-dd HH:mm:ss", or a bare date.
	 */
	public static Date convertStringToDateTime(String value) {
		// The pattern is chosen by trimmed length: "2024-01-31" has 10 characters and gets the
		// date pattern, while anything longer gets the date-time pattern. A null value throws
		// NullPointerException at trim.
		return parse(value, value.trim().length() > DATE_PATTERN.length() ? DATE_TIME_PATTERN : DATE_PATTERN);
	}

	public static String convertDateToString(Date date) {
		return new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	private static Date parse(String value, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(value.trim());
		} catch (ParseException e) {
			throw new ArgumentException("日期格式错误：" + value);
		}
	}
}
