/*
 * Fills a PageInfo with the row and page counts of a paged query, then clamps its page index. On a
 * recount, the count SQL, its parameters, the PageInfo, the workspace and the optional callback go
 * into one ThreadParameter. With no callback, pageAccount counts at once; otherwise a
 * PageHelperThread is started with that parameter. pageAccount derives the page count, clears the
 * pending flag and hands the workspace and PageInfo to the callback through finshPageCountHander.
 */
package com.dradavo.data.general;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.core.util.StringUtils;
import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.util.PageHelperThread;

import java.lang.reflect.InvocationTargetException;

public class PageHelper {

	/**
	 * 分页取得记录总数及页面
	 * @param pageStruct
	 * @param pageInfo
	 * @param dbOption
	 * @param pageCountHander
	 * @throws ServiceException 
	 */
	public static void OptionPageInfo(PageStruct pageStruct, PageInfo pageInfo, IWorkspace dbOption,FinshPageCountHander pageCountHander) throws ServiceException {
		
		// pageAccount divides by the page size, so it must be positive.
		if (pageInfo.getPageSize() <= 0) {
			pageInfo.setPageSize(25);
		}
		//是否要重新计算分页
		if (pageInfo.getRefreshRowCount() == true) {

			ThreadParameter parameter = new ThreadParameter();
			parameter.selectCountSql = pageStruct.SelectCountSql;
			parameter.parameters = pageStruct.Parameters;
			parameter.pageInfo = pageInfo;
			parameter.dbOption = dbOption;
			parameter.pageCountHander = pageCountHander;
			if ( pageCountHander == null) {
				pageAccount(parameter);
			} else {
				// Until the background count finishes, the query is treated as one full page.
				pageInfo.setPageCount(1);
				pageInfo.setPageIndex(1);
				pageInfo.setRowCount(pageInfo.getPageSize());//先设置，避免重复计算
				pageInfo.setSynAccounting(true);
				PageHelperThread pThread = new PageHelperThread(parameter);
				pThread.start();
			}

			// Later calls keep the stored counts until the caller asks for a recount again.
			pageInfo.setRefreshRowCount(false);
		}

		//分页处理
		if (pageInfo.getPageIndex() <= 0) {
			pageInfo.setPageIndex(1);
		} else if (pageInfo.getPageIndex() > pageInfo.getPageCount()) {
			// For example, index 7 with 5 pages becomes 5; after the background branch the page
			// count is 1, so the index becomes 1.
			pageInfo.setPageIndex(pageInfo.getPageCount());
		}
	}
	
	public static void pageAccount(Object objPara) throws ServiceException {
		
		
		ThreadParameter parameter = (ThreadParameter)objPara;
		
		Object obj = parameter.dbOption.getExecuteScalar(parameter.selectCountSql, parameter.parameters);

		// A null count is treated as no rows, which still gives one page.
		if (obj == null) {
			parameter.pageInfo.setRowCount(0);
			parameter.pageInfo.setPageCount(1);
		} else {
			parameter.pageInfo.setRowCount(StringUtils.objectToInt(obj));
			if (parameter.pageInfo.getRowCount() == 0) {
				parameter.pageInfo.setPageCount(1);
			} else {
				// Ceiling division: 51 rows at 25 per page gives 51/25 = 2, and since 2*25 < 51
				// the count becomes 3.
				parameter.pageInfo.setPageCount(parameter.pageInfo.getRowCount() / parameter.pageInfo.getPageSize());
				// 检测是否为整页
				if (parameter.pageInfo.getPageCount() * parameter.pageInfo.getPageSize() < parameter.pageInfo.getRowCount()) {
					// 非整页
					parameter.pageInfo.setPageCount(parameter.pageInfo.getPageCount() + 1);
				}
			}
		}

		parameter.pageInfo.setSynAccounting(false);
		
		if(parameter.pageCountHander != null)
		{
			// 通知调用者传入的分页完成回调
			new PageHelper().finshPageCountHander(parameter.pageCountHander, parameter.dbOption, parameter.pageInfo);
		}
	}
	
	/**
	 * 计算分页完成回调方法
	 * @param delegateBase
	 * @param one
	 * @param pageInfo
	 */
	public void finshPageCountHander(AbstractDelegateBase delegateBase, Object one, PageInfo pageInfo)
	{
		// Reflection failures are printed and rethrown unchecked, keeping only the message.
		FinshPageCountHander finshPageCountHander  = (FinshPageCountHander)delegateBase; 
		try {
			finshPageCountHander.invoke(one,pageInfo);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
}
