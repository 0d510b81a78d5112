/*
 * Converts raw database or text values into Java objects chosen by a GlobalDataType, and turns
 * values back into quoted captions and SQL where-clause fragments. convertValue first maps yes/no
 * and true/false words through getBoolValue or getDigitValue, then parses the text.
 * convertSearchValue picks a numeric or text helper by the field's type, and both helpers double
 * single quotes in text literals. All methods are static and share no state.
 */
package com.dradavo.data.metadata;

import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.Field;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据转换
 *
 */
public class DbValueConvertUtils {
	
	/**
	 * Null, the empty string and the text "null" all give null. A value already of the target Java
	 * type is returned as is; otherwise its toString is parsed. Most parse failures are swallowed
	 * and leave null. Decimal and Int64 build a BigDecimal with no catch, so text that is not a
	 * number throws NumberFormatException to the caller. fieldName is not read.
	 */
	public static Object convertValue(GlobalDataType dataType,String fieldName,Object obj){
		if(null == obj || "".equals(obj)){
			return null;
		}
		String strObj = obj.toString();
		if("null".equals(strObj)){
			return null;
		}
		Object value = null;
		DateFormat dateFormat = null;
		switch (dataType){
		case Boolean:
			if(obj instanceof Boolean){
				value = obj;
				break;
			}
			// For example "是", "1" or "yes" becomes "True" and parses to true; any text that
			// matches neither list parses to false, since parseBoolean does not throw.
			strObj = getBoolValue(strObj);
			try {
				value = Boolean.parseBoolean(strObj);
			} catch (Exception e) {
			}
			break;
		case Char:
			if(obj instanceof Character){
				value = obj;
				break;
			}
			
			// Text input yields a char[] holding every character, not a single Character.
			value = strObj.toCharArray();
			break;
		case Date:
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");  
			try {
				if(obj instanceof java.util.Date){
					value = obj;
					break;
				}
				
				if(obj instanceof String){
					// A month value such as 2024-03 splits into two parts, gets "-01" appended and
					// parses as the first day of that month. Input that is neither a String nor a
					// Date leaves the result null.
					strObj = strObj.replace(" 00:00:00", "");
					String[] strObjs = strObj.split("-");
					if(strObjs.length == 2){
						strObj += "-01";
					}
					value = dateFormat.parse(strObj);
				}
			} catch (Exception e) {
				value = obj;
				e.printStackTrace();
			}
			break;
		case DateTime:
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(obj instanceof String){
				try {
					// 只有日期部分时补上零点时间
					if(strObj.length() != 19) {
						// A value whose length is not exactly 19 is cut to its first 10
						// characters, so a time with fractional seconds loses its time of day. A
						// shorter value, such as 2024-1-5, is kept whole.
						strObj = strObj.substring(0, Math.min(10, strObj.length())) + " 00:00:00";
					}
					
					value = dateFormat.parse(strObj);
				} catch (ParseException e) {
					// Text that cannot be parsed is returned unchanged as the original String.
					value = obj;
				}
			}else if(obj instanceof java.util.Date){
				value = obj;
			}
			break;
		case Decimal:
			if(obj instanceof java.math.BigDecimal){
				value = obj;
				break;
			}
			
			// "TRUE" or "是" becomes "1" first, so a yes-like word converts to the number 1.
			strObj = getDigitValue(strObj);
			value = new BigDecimal(strObj);
			break;
		// A Single value is a floating point number too, so it is read as a Double.
		case Single:
		case Double:
			if(obj instanceof Double){
				value = obj;
				break;
			}
			strObj = getDigitValue(strObj);
			try {
				value = Double.parseDouble(strObj);
			} catch (Exception e) {
			}
			break;
		// Int16 and UInt16 values are both held as Integer.
		case Int16:
			if(obj instanceof Integer){
				value = obj;
				break;
			}
			
			strObj = getDigitValue(strObj);
			try {
				value = Integer.parseInt(strObj);
			} catch (Exception e) {
			}
			
			break;
		case Int32:
			if(obj instanceof Integer){
				value = obj;
				break;
			}
			
			strObj = getDigitValue(strObj);
			try {
				value = Integer.parseInt(strObj);
			} catch (Exception e) {
				// Only Int32 prints a failed parse; the result stays null.
				e.printStackTrace();
			}
			
			break;
		case Int64:
			if(obj instanceof Long){
				value = obj;
				break;
			}
			
			strObj = getDigitValue(strObj);
			// Going through BigDecimal accepts "12.7" as well; longValue drops the fraction,
			// giving 12.
			value = new BigDecimal(strObj).longValue();
			break;
		// NoDefault returns null for any non-empty input.
		case NoDefault:
			break;
		case String:
		case Text:
			value = strObj;
			break;
		case UInt16:
			if(obj instanceof Integer){
				value = obj;
				break;
			}
			strObj = getDigitValue(strObj);
			try {
				value = Integer.parseInt(strObj);
			} catch (Exception e) {
			}
			break;
		case UInt32:
			// Unsigned 32 and 64-bit values can exceed the int range, so they are read as Long.
			if(obj instanceof Long){
				value = obj;
				break;
			}
			strObj = getDigitValue(strObj);
			try {
				value = Long.parseLong(strObj);
			} catch (Exception e) {
			}
			break;
		case UInt64:
			if(obj instanceof Long){
				value = obj;
				break;
			}
			strObj = getDigitValue(strObj);
			try {
				value = Long.parseLong(strObj);
			} catch (Exception e) {
			}
			break;
		case ByteArray:
			// Falls through to default, so the object is returned unchanged.
			value = obj;
		default:
			break;
		}
	
		return value;
	}
	
	
	/**
	 * TRUE and FALSE match in any case; 是 and 否 must match exactly. Other text is returned
	 * unchanged for numeric parsing.
	 */
	static String getDigitValue(String strObj){
		if("TRUE".equals(strObj.toUpperCase()) || "是".equals(strObj)){
			return "1";
		}
		if("FALSE".equals(strObj.toUpperCase()) || "否".equals(strObj)){
			return "0";
		}
		return strObj;
	}
	
	static String getBoolValue(String strObj){
		// Yes and No match ignoring case; "1" and "0" must match exactly.
		if("1".equals(strObj) || "是".equals(strObj) || "Yes".equalsIgnoreCase(strObj)){
			return "True";
		}
		
		if("0".equals(strObj) || "否".equals(strObj) || "No".equalsIgnoreCase(strObj)){
			return "False";
		}
		return strObj;
	}
	
	/**
	 * 通过数据行和属性名称， 得到属性值对象
	 * @param dr 数据行
	 * @param fieldName 属性名称
	 * @return 属性值对象
	 */
	public static Object getRowObject(RowBase dr,String fieldName){
		// Returns the raw value from the row's original-value map, or null when the row is missing
		// or the name is blank.
		if(dr == null || StringUtils.isSpace(fieldName)){
			return null;
		}
		
		Object obj = dr.getOriginalObjects().get(fieldName);
		if(obj == null){
			return null ;
	    }
	    return obj ;
	}
	
	/**
	 * 
	 * 描述：属性值对象转 属性包含的标记
	 * @param dataType 数据类型
	 * @param value 属性值对象
	 * @return 属性包含的标记
	 */
	public static String convertToCaption(GlobalDataType dataType ,Object value){
		// For example a String value abc gives 'abc' and an Int32 value 5 gives 5. ByteArray,
		// unlisted types and a null value give the empty string.
		String result = "";
		if(value == null){
			return result ;
		}
		switch (dataType){
		case Boolean:
		case Char:
		case String:
		case Text:
			result = "\'"+ value.toString() + "\'"; 
			break;
		case ByteArray:
			result = "" ;
			break ;
		case Decimal:
		case Double:
		case Int16:
		case Int32:
		case Int64:
		case Single:
		case UInt16:
		case UInt32:
		case UInt64:
			result =  value.toString() ;
			break;
		case Date:
		case DateTime:
			result = "\'"+ value.toString() + "\'";
			break;
			
		default:
			result = "" ;
			break;
		}
		return result ;
	}
	
	/**
	 * An empty fieldName falls back to the field's own name. Boolean is matched like a number, and
	 * unlisted types such as ByteArray give the empty string.
	 */
	public static String convertSearchValue(Field field , Object value ,String fieldName){
		String result = "";
		if(field == null){
			return result ;
		}
		if(StringUtils.isEmpty(fieldName)){
			fieldName = field.getFieldName();
		}
		String strValue = "" ;
		switch (field.getDataType()){
		case Boolean:
		case Decimal:
		case Double:
		case Int16:
		case Int32:
		case Int64:
		case Single:
		case UInt16:
		case UInt32:
		case UInt64:
			strValue = getIntSearchValue(fieldName,value);
			break;
		case Char:
		case String:
		case Text:
			strValue = getStrSearchValue(fieldName,value);
			break;
		case Date:
		case DateTime:
			strValue = getStrSearchValue(fieldName,value);
			break;
			
		default:
			break ;
		}
		return strValue ;
	}
	
	/**
	 * With fieldName age: null gives "age is null ", a blank value gives "(age is null or age = 0
	 * ) ", "5" or true gives "age = 5" or "age = true", and "abc" gives "age = 'abc' ".
	 */
	private static String getIntSearchValue(String fieldName ,Object value ){
		String strValue = "" ;
		if(value == null){
			strValue = fieldName + " is null " ;
		}else if(StringUtils.isSpace(value.toString())){
			strValue = "(" + fieldName + " is null or " + fieldName + " = 0 ) ";
		}else if(value instanceof Number || value instanceof Boolean || isNumber(value.toString())){
			strValue = fieldName + " = " + value.toString() ;
		}else{
			strValue = fieldName + " = '" + escapeSqlLiteral(value.toString()) + "' " ;
		}
		return strValue ;
	}
	
	/**
	 * Trims first, so " 42 " counts as a number; BigDecimal also accepts exponent forms such as
	 * "1e3".
	 */
	private static boolean isNumber(String text){
		try {
			new BigDecimal(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	private static String escapeSqlLiteral(String text){
		// Doubles each single quote, so O'Brien becomes O''Brien and stays inside one SQL string
		// literal.
		return text.replace("'", "''");
	}
	
	/**
	 * A blank value matches either null or the empty string: "(name is null or name = '' ) ".
	 */
	private static String getStrSearchValue(String fieldName ,Object value ){
		String strValue = "" ;
		if(value == null){
			strValue = fieldName + " is null " ;
		}else if(StringUtils.isSpace(value.toString())){
			strValue = "(" + fieldName + " is null or " + fieldName + " = '' ) ";
		}else{
			strValue = fieldName + " = '" + escapeSqlLiteral(value.toString()) + "' " ;
		}
		return strValue ;
	}
}
