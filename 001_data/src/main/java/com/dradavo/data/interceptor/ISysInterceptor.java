package com.dradavo.data.interceptor;

/**
 * 系统拦截器接口
 * 
 * 
 */
public interface ISysInterceptor {
}
