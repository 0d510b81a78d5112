/*
 * Runs PageHelper.pageAccount with the given parameter on its own thread; a ServiceException is
 * printed there and never reaches the code that started the thread.
 */
package com.dradavo.data.util;

import com.dradavo.core.exception.ServiceException;
import com.dradavo.data.general.PageHelper;
import com.dradavo.data.general.ThreadParameter;

public class PageHelperThread extends Thread {

	ThreadParameter parameter;

	public PageHelperThread(ThreadParameter value) {
		parameter = value;
	}

	@Override
	public void run() {
		try {
			PageHelper.pageAccount(parameter);
		} catch (ServiceException e) {

			e.printStackTrace();
		}
	}
}
