/*
 * Labels interceptor kinds; ConvertFieldInterceptor reports Convert through getInterceptorType.
 */
package com.dradavo.data.interceptor;

/**
 * 拦截器类型
 *
 */
public enum InterceptorType {
    Select,
    Edit,
    Parameters,
    Convert
}
