// Stand-in for the maker's core library com.dradavo.core, which no registry serves.
package com.dradavo.core.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * The current HTTP request and session, null outside a request.
 */
public final class CurrentSessionHelper {

	private CurrentSessionHelper() {
	}

	public static HttpServletRequest getCurrentRequest() {
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		return attributes == null ? null : attributes.getRequest();
	}

	public static HttpSession getCurrentSession() {
		HttpServletRequest request = getCurrentRequest();
		return request == null ? null : request.getSession();
	}
}
