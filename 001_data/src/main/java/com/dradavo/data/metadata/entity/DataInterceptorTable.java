/*
 * Describes the FS_DATA_INTERCEPTOR system table and turns its rows into registered database
 * interceptors. InitOtherInterceptor loads every row and treats each interceptor name as a bean
 * name. It resolves that bean from the inherited objectFactory or the Spring context, parses the
 * stored parameter text as JSON and hands the bean to InterceptorRegister. getTableFields lazily
 * builds the four-column metadata that the rows are read against.
 */
package com.dradavo.data.metadata.entity;

import com.alibaba.fastjson.JSON;
import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.spring.SpringBeanFactory;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.general.GlobalDataType;
import com.dradavo.data.general.RowBase;
import com.dradavo.data.general.interceptor.AbstractDbInterceptor;
import com.dradavo.data.interceptor.InterceptorRegister;
import com.dradavo.data.metadata.MetadataField;
import com.dradavo.data.metadata.RelationNode;
import com.dradavo.data.metadata.systable.SysTableBase;
import com.dradavo.data.util.RowBaseToSubClass;

import java.util.HashMap;
import java.util.List;

/**
 * 数据拦截器注册表
 * */
public class DataInterceptorTable extends SysTableBase
{
	
	public static final String TABLE_NAME = "FS_DATA_INTERCEPTOR";
	
	public DataInterceptorTable()
	{
		super(TABLE_NAME);
	}
	
	@Override
	public void initMethod() throws ServiceException
	{
		// Only defers to SysTableBase; no extra setup is added here.
		super.initMethod();
	}
	
	/** 实例化并注册表中登记的数据拦截器，失败的项跳过 */
	public void InitOtherInterceptor() throws ServiceException
	{
		// Called with a null filter. A null result ends the method with nothing registered.
		// The table returns plain rows, each read through a DataInterceptor.
		List<RowBase> rows = super.getEntityList(null);
		if (rows == null)
		{
			return;
		}
		for (RowBase item : rows)
		{
			// Each generic row is wrapped as a DataInterceptor so that the name and parameter
			// accessors can be used.
			DataInterceptor row = RowBaseToSubClass.getSubClass(DataInterceptor.class, item);
			// Rows whose name StringUtils.isSpace flags are skipped before any bean lookup.
			if (StringUtils.isSpace(row.getInterceptorName()))
			{
				continue;
			}
			try
			{
				AbstractDbInterceptor interceptor = null;
				if (objectFactory == null)
				{
					// The interceptor name is the bean name. A bean of another type throws
					// ClassCastException, which the catch below swallows, so the loop moves on.
					// Without a factory of its own the running Spring context is asked.
					interceptor = (AbstractDbInterceptor) SpringBeanFactory.getBean(row.getInterceptorName());
				}
				else
				{
					// When an object factory is set on the table, the bean is taken from it
					// instead of from the Spring context.
					interceptor = (AbstractDbInterceptor) objectFactory.getBean(row.getInterceptorName());
				}
				// A null bean skips the row. Below, the parameter is parsed before registration,
				// so text that fastjson rejects throws into the catch and that interceptor is
				// never registered.
				if (interceptor == null)
				{
					continue;
				}
				
				// 解析参数
				JSON.parse(row.getInterceptorParameter());
				
				// 将实例保存以备后用
				InterceptorRegister.regDbInterceptor(interceptor);
			}
			catch (Exception e)
			{
				// 数据库拦截器实例化失败
			}
		}
		
	}
	
	/**
	 * Column map cache, built on the first getTableFields call and returned as it is afterwards.
	 */
	private HashMap<String, MetadataField> fields;
	
	@Override
	public HashMap<String, MetadataField> getTableFields()
	{
		// Unlike the SysTableBase2 tables, no field here is marked as key or as non-null, and
		// OBJECTID is only auto-filled.
		if (fields == null)
		{
			fields = new HashMap<String, MetadataField>();
			
			// objectId
			MetadataField itemField = new MetadataField();
			itemField.setFieldName("OBJECTID");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setIsAuto(true);
			itemField.setFieldID(0);
			itemField.setFieldAliasName("系统字段");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 版本字段
			itemField = new MetadataField();
			itemField.setFieldName("I_VERSION");
			itemField.setDataType(GlobalDataType.Int32);
			itemField.setFieldID(1);
			itemField.setFieldAliasName("系统字段");
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 拦截器名字
			itemField = new MetadataField();
			itemField.setFieldName(DataInterceptor.FIELD_TERCEPTORNAME);
			itemField.setDataType(GlobalDataType.String);
			itemField.setFieldID(2);
			itemField.setFieldAliasName("拦截名称");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
			
			// 拦截器参数
			itemField = new MetadataField();
			itemField.setFieldName(DataInterceptor.FIELD_TERCEPTORPARAMETER);
			// Stored as ByteArray, which DataInterceptor.getInterceptorParameter reads back as a
			// byte array.
			itemField.setDataType(GlobalDataType.ByteArray);
			itemField.setFieldID(3);
			itemField.setFieldAliasName("拦截参数");
			itemField.setCanShow(true);
			itemField.setAllowNull(true);
			fields.put(itemField.getFieldName().toUpperCase().trim(), itemField);
		}
		return this.fields;
	}
	
	@Override
	public RelationNode getTableRelation()
	{
		return null;
	}
	
	@Override
	public String getBaseInfo()
	{
		// Returns null rather than the comma-joined summary that the other tables build.
		return null;
	}
	
	@Override
	public String getMetadataTableAliasName()
	{
		return "拦截器注册表";
	}
}
