/*
 * Holds one static list of ConvertFieldInterceptor instances, kept sorted by ascending getIndex.
 * Registering or removing an instance re-sorts the list, while null and other interceptor types
 * are ignored.
 */
package com.dradavo.data.interceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 扩展字符翻译拦截器注册
 * 
 * 
 */
public class ConvertFieldInterceptorRegister {
	/**
	 * Code that adds to this list directly bypasses the duplicate check and the sort.
	 */
	public static List<ConvertFieldInterceptor> convertInterceptor = new ArrayList<ConvertFieldInterceptor>();

	/**
	 * 维护扩展字符翻译拦截器列表
	 * 
	 * @param interceptor
	 */
	public static void regDbInterceptor(IInterceptor interceptor) {
		if (interceptor == null) {
			return;
		}
		if (interceptor instanceof ConvertFieldInterceptor) {
			// contains uses equals, so an instance equal to one already listed is not added twice.
			if (!convertInterceptor.contains(interceptor)) {
				convertInterceptor.add((ConvertFieldInterceptor) interceptor);
				Collections.sort(convertInterceptor, new Comparator<ConvertFieldInterceptor>() {
					@Override
					public int compare(ConvertFieldInterceptor x,
							ConvertFieldInterceptor y) {
						// Orders by ascending index, so indexes 5, 1, 3 become 1, 3, 5. The index
						// is read only at sort time, so a later setIndex takes effect at the next
						// register or remove call.
						if (x.getIndex() - y.getIndex() >= 0) {
							return 1;
						} else {
							return -1;
						}
					}
				});
			}

		}
	}
	
	public static void removeDbInterceptor(IInterceptor interceptor) {
		if (interceptor == null) {
			return;
		}
		if (interceptor instanceof ConvertFieldInterceptor) {
			if (convertInterceptor.contains(interceptor)) {
				convertInterceptor.remove(interceptor);
				Collections.sort(convertInterceptor, new Comparator<ConvertFieldInterceptor>() {
					@Override
					public int compare(ConvertFieldInterceptor x,
							ConvertFieldInterceptor y) {
						if (x.getIndex() - y.getIndex() >= 0) {
							return 1;
						} else {
							return -1;
						}
					}
				});
			}

		}
	}

}
