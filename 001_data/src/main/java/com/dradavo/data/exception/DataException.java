/*
 * Signals a failure in the data layer as a ServiceException that carries only a message.
 */
package com.dradavo.data.exception;

import com.dradavo.core.exception.ServiceException;

/**
 * 数据异常
 */
public class DataException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public DataException(String msg) {
		super(msg);
	}
}
