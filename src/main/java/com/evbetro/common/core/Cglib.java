/*
 * Base cglib interceptor that passes calls without @CglibIntercept straight to the superclass. For
 * annotated methods, the call runs only if before returns true, after always runs, and a skipped
 * call returns null.
 */
package com.evbetro.common.core;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

public abstract class Cglib implements MethodInterceptor {


    public Object intercept(Object obj, Method method, Object[] args, MethodProxy methodProxy) throws Throwable {
        System.out.println("进入代理反射类" + method.getName());
        boolean isAnnotationPresent = method.isAnnotationPresent(CglibIntercept.class);
        if (!isAnnotationPresent) {
            return methodProxy.invokeSuper(obj, args);
        }
        System.out.println("不带有反射注解" + method.getName());
        Object result = null;
        if (before(method)) {
            result = methodProxy.invokeSuper(obj, args);
        }
        after(method);
        return result;
    }

    public abstract boolean before(Method method);

    public abstract void after(Method method);
}
