/* Stand-in for the embedded browser engine's JsObjectImpl (the proprietary engine cannot be had here): written from the plug-in's calls.
 * A JavaScript object as the Java side sees it: named properties in insertion order. As the page's window it also
 * records each function Java calls on it (calls(): name followed by the arguments); a property holding a
 * JsFunctionImpl answers such a call. callJava(...) calls a Java object put on it the way page script would:
 * only methods marked @JsAccessible (on the method, an overridden declaration or the class) are reachable. */
package com.teamdev.jxbrowser.js.internal;

import com.teamdev.jxbrowser.js.JsAccessible;
import com.teamdev.jxbrowser.js.JsObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class JsObjectImpl implements JsObject {
    private final Map<String, Object> properties = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<List<Object>> calls = Collections.synchronizedList(new ArrayList<>());

    @Override
    public Optional<Object> property(String name) {
        return Optional.ofNullable(properties.get(name));
    }

    @Override
    public boolean putProperty(String name, Object value) {
        properties.put(name, value);
        return true;
    }

    @Override
    public boolean removeProperty(String name) {
        return properties.remove(name) != null;
    }

    @Override
    public Object call(String methodName, Object... args) {
        List<Object> call = new ArrayList<>();
        call.add(methodName);
        call.addAll(Arrays.asList(args == null ? new Object[]{null} : args));
        calls.add(call);
        Object f = properties.get(methodName);
        return f instanceof JsFunctionImpl ? ((JsFunctionImpl) f).invoke(args) : null;
    }

    @Override
    public List<String> propertyNames() {
        synchronized (properties) {
            return new ArrayList<>(properties.keySet());
        }
    }

    @Override
    public List<String> ownPropertyNames() {
        // Same as propertyNames in this stub. With no prototype chain, inherited names never
        // appear, so the two lists never differ.
        return propertyNames();
    }

    /** Java 调用过的函数：每项为函数名加参数 */
    public List<List<Object>> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** 像网页脚本那样调用注入的 Java 对象：name.method(args) */
    public Object callJava(String name, String method, Object... args) throws Exception {
        Object target = properties.get(name);
        if (target == null) {
            throw new IllegalStateException(name + " is undefined");
        }
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length || !accessible(target.getClass(), m)) {
                continue;
            }
            try {
                return m.invoke(target, args);
            } catch (IllegalArgumentException e) {
                // 参数类型不符，试下一个同名方法
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
        }
        throw new IllegalStateException(name + "." + method + " is not a function");
    }

    private static boolean accessible(Class<?> type, Method m) {
        if (type == null) {
            return false;
        }
        if (type.isAnnotationPresent(JsAccessible.class)) {
            return true;
        }
        try {
            if (type.getDeclaredMethod(m.getName(), m.getParameterTypes()).isAnnotationPresent(JsAccessible.class)) {
                return true;
            }
        } catch (NoSuchMethodException e) {
            // 本类未声明
        }
        for (Class<?> i : type.getInterfaces()) {
            if (accessible(i, m)) {
                return true;
            }
        }
        return accessible(type.getSuperclass(), m);
    }
}
