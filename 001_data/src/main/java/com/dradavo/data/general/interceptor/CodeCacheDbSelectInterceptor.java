/*
 * Serves query results for managed code tables from SimpleDataCache. Before a query it returns any
 * cached result for the table, filter and page; after a query it stores the result under the same
 * inputs. Tables without metadata, or not flagged as both a code table and a managed code table,
 * bypass the cache both ways.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.interceptor.DbSelectType;
import com.dradavo.data.interceptor.ISysInterceptor;

/** 代码表缓存拦截器 */
public class CodeCacheDbSelectInterceptor<T extends Object> extends AbstractDbSelectInterceptor<T> implements ISysInterceptor
{

	public CodeCacheDbSelectInterceptor()
	{
		super.setIndex(-90);
	}

	@Override
	public T beforeDbSelectOption(ITable table, IQueryFilter queryFilter, DbSelectType selectType, PageInfo pageInfo) throws ServiceException
	{
		// A RuntimeException from the cache lookup is printed and replaced by null, so a failed
		// lookup gives the same result as a cache miss instead of failing the query.
		try
		{
			// 从代码表缓存中读取查询结果
			return (T) getCache(table, queryFilter, null, pageInfo);
		} catch (RuntimeException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void afterDbSelectOption(ITable table, IQueryFilter queryFilter, DbSelectType selectType, T t, PageInfo pageInfo) throws ServiceException
	{
		// 将查询结果写入代码表缓存
		if(table==null)return;
		addCache(table, queryFilter, t, pageInfo);

	}

	private static boolean isCodeTable(ITable iTable) throws ServiceException
	{
		if (iTable == null) return false;
		if (iTable.getMetadataTable() == null) return false;
		if (iTable.getMetadataTable().getIsCodeTable()&&iTable.getMetadataTable().isManageCodeTable() )
		{
			return true;
		}
		return false;
	}

	private static void addCache(ITable iTable, IQueryFilter queryFilter, Object obj, PageInfo pageInfo) throws ServiceException
	{
		if(iTable==null)return;
		if (isCodeTable(iTable))
		{
			SimpleDataCache.addCache(iTable, queryFilter, obj, pageInfo);
		}
	}

	/**
	 * The only caller passes null for cls.
	 */
	private static Object getCache(ITable iTable, IQueryFilter queryFilter, Class cls, PageInfo pageInfo) throws ServiceException
	{
		if (iTable == null) return null;
		if (isCodeTable(iTable))
		{
			return SimpleDataCache.getCache(iTable, queryFilter, cls, pageInfo);
		}
		return null;
	}

	@Override
	public String getInterceptorName()
	{
		return "代码表缓存";
	}

}
