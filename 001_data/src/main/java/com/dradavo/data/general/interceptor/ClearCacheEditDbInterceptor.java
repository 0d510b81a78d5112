/*
 * After any edit to a code table, whatever the edit type, clears that table's SimpleDataCache
 * entries so later cached reads cannot return the pre-edit data.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.IUpdateFilter;
import com.dradavo.data.interceptor.DbEditType;
import com.dradavo.data.interceptor.ISysInterceptor;

/** 清除缓存编辑拦截器 */
public class ClearCacheEditDbInterceptor extends AbstractDbEditInterceptor implements ISysInterceptor
{
	public ClearCacheEditDbInterceptor()
	{
		super.setIndex(-40);
	}

	@Override
	public void afterDbEditOption(ITable table, IRow editEntity, DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter) throws ServiceException
	{
		// 代码表编辑后清除其缓存
		if(table==null)return;
		// Tables without metadata, or whose metadata is not a code table, leave the cache
		// untouched.
		if(table.getMetadataTable()==null)return;
		if(!table.getMetadataTable().getIsCodeTable())return;
		SimpleDataCache.clearCache(table);
	}

	@Override
	public void beforeDbEditOption(ITable table, IRow editEntity, DbEditType editType, IQueryFilter queryFilter, IUpdateFilter updateFilter)
	{

	}

	@Override
	public String getInterceptorName()
	{
		return "清除缓存拦截器";
	}

}
