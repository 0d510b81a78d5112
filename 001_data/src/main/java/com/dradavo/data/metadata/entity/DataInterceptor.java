/*
 * Row wrapper for one interceptor registration: a name and a parameter payload, read by
 * DataInterceptorTable when it registers interceptors. The name is a plain String column, while
 * the parameter is read as a byte array and returned as text.
 */
package com.dradavo.data.metadata.entity;

import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;

/**
 * 数据库注册数据拦截器表
 * */
public class DataInterceptor extends RowBase<Object>
{
	
	private static final long serialVersionUID = 1L;
	
	public DataInterceptor()
	{
	
	}
	
	public static final String FIELD_TERCEPTORNAME = "INTERCEPTORNAME";
	
	public String getInterceptorName()
	{
		return (String) getValue(GlobalDataType.String, FIELD_TERCEPTORNAME);
	}
	
	public void setInterceptorName(String value)
	{
		setValue(FIELD_TERCEPTORNAME, value);
	}
	
	public static final String FIELD_TERCEPTORPARAMETER = "INTERCEPTORPARAMETER";
	
	public String getInterceptorParameter()
	{
		// A null column value reads as an empty string. Otherwise the bytes are decoded with the
		// platform default charset and copied in full.
		byte[] val = (byte[]) getValue(GlobalDataType.ByteArray, FIELD_TERCEPTORPARAMETER);
		if (val == null)
		{
			return "";
		}
		else
		{
			String strRead = new String(val);
			return String.copyValueOf(strRead.toCharArray(), 0, strRead.length());
		}
	}
	
	public void setInterceptorParameter(byte[] value)
	{
		if (value == null)
		{
			setValue(FIELD_TERCEPTORPARAMETER, null);
		}
		else
		{
			String strRead = new String(value);
			strRead = String.copyValueOf(strRead.toCharArray(), 0, strRead.length());
			setValue(FIELD_TERCEPTORPARAMETER, strRead);
		}
	}
	
}
