/*
 * Looks up classes and declared methods by name. It returns null instead of throwing when a class
 * or method cannot be found or loaded. Lookups by class name resolve the class first. All method
 * searches go through one private loop that takes a method name and a predicate.
 */
package com.evbetro.common.impl;

import java.lang.reflect.Method;
import java.util.function.Predicate;

/**
 * 反射工具：找不到时返回null，不抛异常（YBrowser在静态初始化中调用）
 */
public class ReflectUtil {

    //类存在时返回该类
    public static Class<?> isContainClass(String className) {
        try {
            // Passing false loads the class without running its static initializers. Catching
            // Throwable also covers linkage errors from missing dependencies.
            return Class.forName(className, false, ReflectUtil.class.getClassLoader());
        } catch (Throwable e) {
            return null;
        }
    }

    //按名称和参数个数查找类中声明的方法
    public static Method getDeclaredMethods(String className, String methodName, int parameterCount) {
        Class<?> cls = isContainClass(className);
        return cls == null ? null : getDeclaredMethods(cls, methodName, parameterCount);
    }

    public static Method getDeclaredMethods(Class<?> cls, String methodName, int parameterCount) {
        return getDeclaredMethod(cls, methodName, method -> method.getParameterCount() == parameterCount);
    }

    //按名称和条件查找类中声明的方法
    public static Method getDeclaredMethod(String className, String methodName, Predicate<Method> predicate) {
        Class<?> cls = isContainClass(className);
        return cls == null ? null : getDeclaredMethod(cls, methodName, predicate);
    }

    private static Method getDeclaredMethod(Class<?> cls, String methodName, Predicate<Method> predicate) {
        try {
            // Only methods declared by the class itself are searched, not inherited ones. The
            // first match in the array's order is returned.
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && predicate.test(method)) {
                    try {
                        method.setAccessible(true);
                    } catch (RuntimeException e) {
                        //无法设为可访问时按原样返回
                    }
                    return method;
                }
            }
        } catch (Throwable e) {
            //类无法解析
        }
        return null;
    }
}
