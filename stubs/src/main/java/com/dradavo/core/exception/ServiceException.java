// Stand-in for the maker's core library com.dradavo.core, which no registry serves.
package com.dradavo.core.exception;

/**
 * The service layer's unchecked exception.
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
