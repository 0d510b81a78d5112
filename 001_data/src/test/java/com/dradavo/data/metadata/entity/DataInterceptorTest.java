/*
 * Checks that DataInterceptor's parameter field holds the whole string when the value is given as
 * bytes. This holds whether the bytes come in through the original values or through the setter.
 */
package com.dradavo.data.metadata.entity;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class DataInterceptorTest {

	@Test
	public void multiByteParametersAreReadAndSetWhole() {
		// getBytes and new String both use the platform default charset, so the expected and
		// actual strings decode the same bytes.
		byte[] bytes = "{\"名称\":\"拦截器\"}".getBytes();

		DataInterceptor read = new DataInterceptor();
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(DataInterceptor.FIELD_TERCEPTORPARAMETER, bytes);
		read.setOriginalObjects(values);
		assertEquals(new String(bytes), read.getInterceptorParameter());

		DataInterceptor written = new DataInterceptor();
		written.setInterceptorParameter(bytes);
		assertEquals(new String(bytes), written.getByFieldName(DataInterceptor.FIELD_TERCEPTORPARAMETER));
	}
}
