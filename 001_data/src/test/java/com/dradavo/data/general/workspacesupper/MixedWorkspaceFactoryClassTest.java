/*
 * Checks that MixedWorkspaceFactoryClass still builds a mixed workspace when the ADO factory
 * throws. It takes the workspace from the WorkspaceFactory_GIS bean and requests the mixed
 * workspace with the arguments gis and null.
 */
package com.dradavo.data.general.workspacesupper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.springframework.beans.factory.BeanFactory;

import com.dradavo.data.general.IWorkspace;
import com.dradavo.data.general.IWorkspaceFactory;

public class MixedWorkspaceFactoryClassTest {

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	@Test
	public void aConfigurationTheAdoFactoryRefusesStillGetsItsGisWorkspace() {
		final IWorkspace gis = proxy(IWorkspace.class, (proxy, method, args) -> null);
		final IMixedWorkspace mixed = proxy(IMixedWorkspace.class, (proxy, method, args) -> null);
		// Captures the argument array sent with the mixed-workspace bean request.
		final Object[][] mixedArgs = new Object[1][];
		final IWorkspaceFactory ado = proxy(IWorkspaceFactory.class, (proxy, method, args) -> {
			throw new RuntimeException("no ADO provider");
		});
		final IWorkspaceFactory gisFactory = proxy(IWorkspaceFactory.class, (proxy, method, args) -> gis);
		MixedWorkspaceFactoryClass factory = new MixedWorkspaceFactoryClass();
		// Beans are looked up by name. Any name other than the two factory names is treated as the
		// mixed-workspace request, and its second argument is captured.
		factory.setBeanFactory(proxy(BeanFactory.class, (proxy, method, args) -> {
			if ("WorkspaceFactory_ADO".equals(args[0])) {
				return ado;
			}
			if ("WorkspaceFactory_GIS".equals(args[0])) {
				return gisFactory;
			}
			mixedArgs[0] = (Object[]) args[1];
			return mixed;
		}));
		assertSame(mixed, factory.createWorkspace("wfs"));
		// The ADO slot is null because the ADO factory threw instead of returning a workspace.
		assertArrayEquals(new Object[] { gis, null }, mixedArgs[0]);
	}
}
