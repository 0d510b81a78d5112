/*
 * Checks that PageHelper.pageAccount calls the registered page-count handler and passes it the
 * ThreadParameter's own PageInfo instance.
 */
package com.dradavo.data.general;

import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.dradavo.data.common.delegate.AbstractDelegateBase;
import com.dradavo.data.common.delegate.FinshPageCountHander;

public class PageHelperTest {

	private PageInfo finished;

	/**
	 * The handler is registered by the name countFinished. It records the PageInfo it receives.
	 */
	public void countFinished(AbstractDelegateBase delegate, Object one, PageInfo pageInfo) {
		finished = pageInfo;
	}

	@Test
	public void countFinishedHandlerIsCalled() throws Exception {
		ThreadParameter parameter = new ThreadParameter();
		parameter.pageInfo = new PageInfo();
		parameter.pageInfo.setPageSize(10);
		// Every workspace call answers 30, so the count seen by pageAccount is 30 rows with a page
		// size of 10.
		parameter.dbOption = (IWorkspace) Proxy.newProxyInstance(IWorkspace.class.getClassLoader(),
				new Class[] { IWorkspace.class }, (p, m, args) -> 30);
		parameter.pageCountHander = new FinshPageCountHander();
		parameter.pageCountHander.add(this, "countFinished");
		PageHelper.pageAccount(parameter);
		assertSame(parameter.pageInfo, finished);
	}
}
