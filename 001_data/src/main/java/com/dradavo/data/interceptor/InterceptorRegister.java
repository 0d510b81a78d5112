/*
 * Keeps three static lists of select, edit and parameter interceptors, each sorted by ascending
 * getIndex. Class initialisation passes eight built-in interceptors to regDbInterceptor. Any later
 * regDbInterceptor or removeDbInterceptor call adds or drops an instance and re-sorts the affected
 * list. Because the three type checks are independent, an object implementing several interceptor
 * interfaces lands in every matching list, and one implementing none is ignored. Convert
 * interceptors are kept apart in ConvertFieldInterceptorRegister.
 */
package com.dradavo.data.interceptor;

import com.dradavo.data.general.interceptor.ChildTableMetadataDbEditInterceptor;
import com.dradavo.data.general.interceptor.ChildTableMetadataDbSelectInterceptor;
import com.dradavo.data.general.interceptor.ClearCacheEditDbInterceptor;
import com.dradavo.data.general.interceptor.CodeCacheDbSelectInterceptor;
import com.dradavo.data.general.interceptor.ConvertCaptionDbSelectInterceptor;
import com.dradavo.data.general.interceptor.DataCheckDbEditDbInterceptor;
import com.dradavo.data.general.interceptor.IDbEditInterceptor;
import com.dradavo.data.general.interceptor.IDbParameterInterceptor;
import com.dradavo.data.general.interceptor.IDbSelectInterceptor;
import com.dradavo.data.general.interceptor.SystemFieldEditDbInterceptor;
import com.dradavo.data.general.interceptor.TreeTableMetadataDbEditInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义拦截器
 * 
 * 
 */
public class InterceptorRegister {
	/**
	 * These lists are public and mutable, so adding to them directly skips the duplicate check and
	 * the sorting done by regDbInterceptor.
	 */
	public static List<IDbSelectInterceptor> dbSelectInterceptor = new ArrayList<IDbSelectInterceptor>();
	public static List<IDbEditInterceptor> dbEditInterceptor = new ArrayList<IDbEditInterceptor>();
	public static List<IDbParameterInterceptor> dbParameterInterceptor = new ArrayList<IDbParameterInterceptor>();

	static {
		/**
		 * 下拉框值缓存
		 */
		InterceptorRegister
				.regDbInterceptor(new CodeCacheDbSelectInterceptor<>());

		/**
		 * 系统字段维护
		 */
		InterceptorRegister
				.regDbInterceptor(new SystemFieldEditDbInterceptor());

		/**
		 * 表字段中文翻译
		 */
		InterceptorRegister
				.regDbInterceptor(new ConvertCaptionDbSelectInterceptor<>());

		/**
		 * 是否非空检查
		 */
		InterceptorRegister
				.regDbInterceptor(new DataCheckDbEditDbInterceptor());
		
		/**
		 * 子表、字段表、模型表和模型字段表的元数据更新
		 * 
		 */
		InterceptorRegister
				.regDbInterceptor(new ChildTableMetadataDbEditInterceptor());

		/**
		 * 子表、字段表、模型表和模型字段表的元数据查询
		 */
		InterceptorRegister
				.regDbInterceptor(new ChildTableMetadataDbSelectInterceptor<>());

		/**
		 * 树形表验证 1.子节点不能存在,删除请先删除子节点
		 * 2.表存在应用字段,禁止删除,请先删除树形表上的应用字段
		 * 表存在关联树形表的字段(不是当前表的树形表字段)，禁止删除，请先删除关联表上树形表字段
		 *  监听树形表更新事件，更新树形表的信息
		 */
		InterceptorRegister
				.regDbInterceptor(
						new TreeTableMetadataDbEditInterceptor());

		/**
		 * 删除中国省市县树表对应的缓存信息
		 */
		InterceptorRegister
				.regDbInterceptor(new ClearCacheEditDbInterceptor());
		
		
	}

	/**
	 * 维护拦截器列表
	 * 
	 * @param interceptor
	 */
	public static void regDbInterceptor(IInterceptor interceptor) {
		if (interceptor == null) {
			return;
		}
		// Each check below is a separate if, not else-if, so an object may join more than one
		// list.
		if (interceptor instanceof IDbSelectInterceptor) {
			if (!dbSelectInterceptor
					.contains(interceptor)) {
				dbSelectInterceptor.add((IDbSelectInterceptor) interceptor);
				Collections.sort(dbSelectInterceptor,
						new Comparator<IInterceptor>() {
							@Override
							public int compare(IInterceptor x, IInterceptor y) {
								// Puts lower index values first, so 10, 2, 7 becomes 2, 7, 10. The
								// index is read only while sorting, so changing it later has no
								// effect until the next register or remove call.
								if (x.getIndex() - y.getIndex() >= 0) {
									return 1;
								} else {
									return -1;
								}
							}
						});
			}

		}
		if (interceptor instanceof IDbEditInterceptor) {
			if (!dbEditInterceptor
					.contains(interceptor)) {
				dbEditInterceptor.add((IDbEditInterceptor) interceptor);
				Collections.sort(dbEditInterceptor,
						new Comparator<IInterceptor>() {
							@Override
							public int compare(IInterceptor x, IInterceptor y) {
								if (x.getIndex() - y.getIndex() >= 0) {
									return 1;
								} else {
									return -1;
								}
							}
						});
			}

		}
		// Parameter interceptors get the same duplicate check and ascending-index sort as the
		// other two lists.
		if (interceptor instanceof IDbParameterInterceptor) {
			if (!dbParameterInterceptor
					.contains(interceptor)) {
				dbParameterInterceptor
						.add((IDbParameterInterceptor) interceptor);
				Collections.sort(dbParameterInterceptor,
						new Comparator<IInterceptor>() {
							@Override
							public int compare(IInterceptor x, IInterceptor y) {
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

	/**
	 * Removes the interceptor from every list that holds it. A null argument or an unlisted
	 * instance changes nothing.
	 */
	public static void removeDbInterceptor(IInterceptor interceptor) {
		if (interceptor == null) {
			return;
		}
		if (interceptor instanceof IDbSelectInterceptor) {
			if (dbSelectInterceptor
					.contains(interceptor)) {
				// Re-sorting after removal also picks up any index changes made since the last
				// sort.
				dbSelectInterceptor.remove(interceptor);
				Collections.sort(dbSelectInterceptor,
						new Comparator<IInterceptor>() {
							@Override
							public int compare(IInterceptor x, IInterceptor y) {
								if (x.getIndex() - y.getIndex() >= 0) {
									return 1;
								} else {
									return -1;
								}
							}
						});
			}

		}
		if (interceptor instanceof IDbEditInterceptor) {
			if (dbEditInterceptor
					.contains(interceptor)) {
				dbEditInterceptor.remove(interceptor);
				Collections.sort(dbEditInterceptor,
						new Comparator<IInterceptor>() {
							@Override
							public int compare(IInterceptor x, IInterceptor y) {
								if (x.getIndex() - y.getIndex() >= 0) {
									return 1;
								} else {
									return -1;
								}
							}
						});
			}

		}
		if (interceptor instanceof IDbParameterInterceptor) {
			if (dbParameterInterceptor
					.contains(interceptor)) {
				dbParameterInterceptor
						.remove(interceptor);
				Collections.sort(dbParameterInterceptor,
						new Comparator<IInterceptor>() {
							@Override
							public int compare(IInterceptor x, IInterceptor y) {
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
