/*
 * Checks that pageSelect on TableClass passes the caller's own PageInfo to registered select
 * interceptors. InterceptorRegister's select and parameter interceptor lists are static and
 * shared. The test copies them when the instance is built, empties them, and registers one
 * recording interceptor. After each test it puts the copies back, so other tests see the original
 * lists.
 */
package com.dradavo.data.dao;

import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.dradavo.data.common.delegate.FinshPageCountHander;
import com.dradavo.data.general.IQueryFilter;
import com.dradavo.data.general.ITable;
import com.dradavo.data.general.PageInfo;
import com.dradavo.data.general.QueryFilter;
import com.dradavo.data.general.interceptor.AbstractDbSelectInterceptor;
import com.dradavo.data.general.interceptor.IDbParameterInterceptor;
import com.dradavo.data.general.interceptor.IDbSelectInterceptor;
import com.dradavo.data.interceptor.DbSelectType;
import com.dradavo.data.interceptor.InterceptorRegister;

public class TableClassTest {

	/**
	 * Copies taken when JUnit builds the instance, before the test changes the lists.
	 */
	private final List<IDbSelectInterceptor> selectInterceptors = new ArrayList<IDbSelectInterceptor>(
			InterceptorRegister.dbSelectInterceptor);
	private final List<IDbParameterInterceptor> parameterInterceptors = new ArrayList<IDbParameterInterceptor>(
			InterceptorRegister.dbParameterInterceptor);

	@After
	public void restoreInterceptors() {
		InterceptorRegister.dbSelectInterceptor.clear();
		InterceptorRegister.dbSelectInterceptor.addAll(selectInterceptors);
		InterceptorRegister.dbParameterInterceptor.clear();
		InterceptorRegister.dbParameterInterceptor.addAll(parameterInterceptors);
	}

	@Test
	public void pageSelectInterceptorsSeeThePageWithACountHandler() throws Exception {
		final List<PageInfo> seen = new ArrayList<PageInfo>();
		InterceptorRegister.dbSelectInterceptor.clear();
		// Parameter interceptors are cleared too, so only the recording interceptor takes part.
		InterceptorRegister.dbParameterInterceptor.clear();
		InterceptorRegister.dbSelectInterceptor.add(new AbstractDbSelectInterceptor<Object>() {
			public String getInterceptorName() {
				return "page";
			}

			public Object beforeDbSelectOption(ITable table, IQueryFilter filter, DbSelectType type, PageInfo pageInfo) {
				// The before hook records the page it is given and answers an empty list.
				seen.add(pageInfo);
				return Collections.emptyList();
			}

			public void afterDbSelectOption(ITable table, IQueryFilter filter, DbSelectType type, Object result,
					PageInfo pageInfo) {
				seen.add(pageInfo);
			}
		});
		PageInfo page = new PageInfo();
		// A bare TableClass with an empty filter and a null count handler.
		new TableClass().pageSelect(new QueryFilter(), page, (FinshPageCountHander) null);
		// assertSame demands the very PageInfo object passed in, not an equal copy.
		assertSame(page, seen.get(0));
	}
}
