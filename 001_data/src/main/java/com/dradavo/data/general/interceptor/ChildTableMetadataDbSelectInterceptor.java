/*
 * After a query, fills in the child records of the returned row, or of each row in a returned
 * list, whenever the filter's FillChild setting is anything but No. The work is done by
 * RelationOption.FillEntityChild, which receives the filter's FillChild and AddCaptionField
 * values.
 */
package com.dradavo.data.general.interceptor;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.FillChildType;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.IRow;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.interceptor.DbSelectType;
import com.dradavo.data.interceptor.ISysInterceptor;
import com.dradavo.data.metadata.IMetadataTable;
import com.dradavo.data.metadata.RelationOption;

import java.util.List;

/** 子表查询拦截器 */
public class ChildTableMetadataDbSelectInterceptor<T extends Object> extends AbstractDbSelectInterceptor<T> implements ISysInterceptor
{

	public ChildTableMetadataDbSelectInterceptor()
	{
		super.setIndex(50);
	}

	@Override
	public T beforeDbSelectOption(ITable table, IQueryFilter queryFilter, DbSelectType selectType, PageInfo pageInfo)
	{
		// Returns null before the query, so this interceptor supplies no result of its own and
		// acts only on results.
		return null;
	}

	@Override
	public void afterDbSelectOption(ITable table, IQueryFilter queryFilter, DbSelectType selectType, T t, PageInfo pageInfo) throws ServiceException
	{
		// Without a filter there is no FillChild setting to read, so results are left as they are.
		if (queryFilter == null) return;
		// 返回获取到的metaDataTable对象
		IMetadataTable pTable = table.getMetadataTable();
		if (t instanceof IRow && queryFilter.getFillChild() != FillChildType.No)
		{
			RelationOption.FillEntityChild(pTable, (IRow) t, queryFilter.getFillChild(), false,queryFilter.getAddCaptionField());
		} else if (t instanceof List && queryFilter.getFillChild() != FillChildType.No)
		{
			@SuppressWarnings("rawtypes")
			List tList = (List) t;
			// A list result is walked item by item, and items that are not IRow are skipped.
			for (Object item : tList)
			{
				if (item instanceof IRow)
				{
					RelationOption.FillEntityChild(pTable, (IRow)item, queryFilter.getFillChild(), false,queryFilter.getAddCaptionField());
				}
			}
		}

	}

	@Override
	public String getInterceptorName()
	{
		return "子表查询拦截器";
	}

}
