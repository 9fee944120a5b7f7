/*
 * Dispatches a JavaScript call string of the form name:{json} to a public method of the wrapped
 * ProxyInterface by reflection. invoke resets the shared per-call state, parses the JSON, and
 * fills listMethod through getMethod with methods matching the name and argument count. If none
 * match, it falls back to one-argument methods whose parameter type name contains Object. It then
 * either passes the raw JSON text to that single-argument method or builds typed arguments with
 * getParamter1 and invokes the method. listMethod and returnObject are instance fields reused by
 * every call, so invoke is synchronized.
 */
package com.evbetro.common.impl;

import com.alibaba.fastjson.JSONObject;
import com.evbetro.jxbrowser.YozoScriptObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProxyUtil extends YozoScriptObject {

    private ProxyInterface proxyInterface;

    /**
     * Candidates for the current call; getMethod only appends, so invoke clears it first.
     */
    private List<Method> listMethod = new ArrayList<>(); //jx获取到的所有方法

    private Object returnObject = null; //方法运行后返回的结果

    public ProxyUtil(ProxyInterface proxyInterface) {
        this.proxyInterface = proxyInterface;
    }

    public List<Method> getMethod(String object, int jsonSize) {
        // getMethods returns public methods including inherited and interface default ones, so the
        // defaults of ProxyInterface are candidates.
        Method[] methods = proxyInterface.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(object)) {
                if (methods[i].getParameterCount() == jsonSize) {
                    listMethod.add(methods[i]);
                }
            }
        }
        // The fallback runs only when no method has exactly jsonSize parameters.
        if (listMethod.isEmpty()) {  //之前获取不到，就按照Object对象来获取
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().equals(object)) {
                    if (isParamterObject(methods[i])) {
                        listMethod.add(methods[i]);
                    }
                }
            }
        }
        return listMethod;
    }

    //获取参数,，并按照参数在字符串中出现的顺序排序，并自动转换成对应类型
    public Object[] getParamter1(String temp, JSONObject jsonObject) {
        // Values are ordered by where each key text first occurs in temp, e.g. for {"b":1,"a":"x"}
        // b sits before a, so objects becomes [1, "x"] whatever order the JSONObject keys iterate
        // in.
        Object[] objects = new Object[jsonObject.size()];
        Object[] objectsKeys = new Object[jsonObject.size()];
        int i = 0, j = 0;
        for (Object key :
                jsonObject.keySet()) {
            objectsKeys[i++] = key;
        }

        // Bubble sort on key positions; indexOf finds the first occurrence anywhere in the text,
        // so a key that also appears earlier inside another key or value sorts by that earlier
        // spot.
        for (i = 0; i < jsonObject.size(); i++) {
            for (j = 0; j < jsonObject.size() - i - 1; j++) {
                if (temp.indexOf(objectsKeys[j].toString()) > temp.indexOf(objectsKeys[j + 1].toString())) {
                    Object tempKey = "";
                    tempKey = objectsKeys[j];
                    objectsKeys[j] = objectsKeys[j + 1];
                    objectsKeys[j + 1] = tempKey;
                }
            }
        }
        for (i = 0; i < jsonObject.size(); i++) {
            objects[i] = jsonObject.get(objectsKeys[i]);
        }
        Class<?>[] parameterTypes = null;
        // Types are read only when exactly one candidate exists; the loop below needs them and
        // converts as many values as the method has parameters.
        if (listMethod.size() == 1) {
            parameterTypes = listMethod.get(0).getParameterTypes();
        }
        for (i = 0; i < parameterTypes.length; i++) {
            String temp1 = objects[i].toString();
            // Matching is a case-sensitive substring test on the type name in this order, so
            // String is tried first, and types such as double or java.lang.Boolean match nothing
            // and keep the parsed JSON value.
            if (parameterTypes[i].getName().contains("String")) {
                objects[i] = temp1;
            } else if (parameterTypes[i].getName().contains("Integer")) {
                objects[i] = Integer.valueOf(temp1);
            } else if (parameterTypes[i].getName().contains("int")) {
                objects[i] = Integer.parseInt(temp1);
            } else if (parameterTypes[i].getName().contains("boolean")) {
                objects[i] = Boolean.parseBoolean(temp1);
            } else if (parameterTypes[i].getName().contains("Double")) {
                objects[i] = Double.valueOf(temp1);
            } else if (parameterTypes[i].getName().contains("Double")) {
                objects[i] = Double.valueOf(temp1);
            } else if (parameterTypes[i].getName().contains("Float")) {
                objects[i] = Float.valueOf(temp1);
            }
        }
        return objects;
    }

    /**
     * Reads values by position instead of by key: the text between the outer braces is split on
     * double quotes and the ":", "," and empty pieces are dropped. So {"a":"1","b":"2"} gives [a,
     * 1, b, 2], and parameter i takes element 2i+1; this expects every value to be quoted.
     */
    public Object[] getParamter(String temp) {
        JSONObject jsonObject = JSONObject.parseObject(temp);
        Object[] objects = new Object[jsonObject.size()];
        String[] strings = temp.substring(1, temp.length() - 1).split("\"");
        List<String> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (!strings[i].equals(":") && !strings[i].equals(",") && !strings[i].equals("")) {
                list.add(strings[i]);
            }
        }
        Class<?>[] parameterTypes = null;
        if (listMethod.size() == 1) {
            parameterTypes = listMethod.get(0).getParameterTypes();
        }
        for (int i = 0; i < parameterTypes.length; i++) {
            String temp1;
            // Both branches pick element 2i+1; for i 0 that is element 1.
            if (i == 0) {
                temp1 = list.get(1);
            } else {
                temp1 = list.get(i * 2 + 1);
            }

            if (parameterTypes[i].getName().contains("String")) {
                objects[i] = temp1;
            } else if (parameterTypes[i].getName().contains("Integer")) {
                objects[i] = Integer.valueOf(temp1);
            } else if (parameterTypes[i].getName().contains("int")) {
                objects[i] = Integer.parseInt(temp1);
            } else if (parameterTypes[i].getName().contains("boolean")) {
                objects[i] = Boolean.parseBoolean(temp1);
            } else if (parameterTypes[i].getName().contains("Double")) {
                objects[i] = Double.valueOf(temp1);
            } else if (parameterTypes[i].getName().contains("Double")) {
                objects[i] = Double.valueOf(temp1);
            } else if (parameterTypes[i].getName().contains("Float")) {
                objects[i] = Float.valueOf(temp1);
            }
        }
        return objects;
    }


    //判断参数是否是object类
    public boolean isParamterObject(Method method) {
        Class<?>[] parameterTypes = method.getParameterTypes();
        //参数只有一个，类型是Object，返回true；
        if (parameterTypes.length == 1) {
            // True for any single parameter whose class name contains Object, such as
            // java.lang.Object or JSONObject.
            return parameterTypes[0].getName().contains("Object");
        }
        return false;
    }


    @Override
    public synchronized Object invoke(String params) {
        listMethod.clear();
        returnObject = null;
        Object[] objects;
        // Splits at the first colon only, so colons inside the JSON stay in params: doIt:{"a":1}
        // gives key doIt and params {"a":1}.
        String[] json = params.split(":", 2);
        String key = json[0];
        params = json[1];
        System.out.println("调用方法:" + key);
        System.out.println("参数:" + params);
        System.out.println(System.getProperty("java.classpath"));
        System.out.println("===================");
        JSONObject jsonObject = null;
        try {
            jsonObject = JSONObject.parseObject(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("=====  " + jsonObject);
        System.out.println("参数的个数:" + jsonObject.size());
        System.out.println("json格式:" + jsonObject);
        try {
            getMethod(key, jsonObject.size());
            System.out.println("-----------------============-----------");
            listMethod.forEach(method -> {
                System.out.println(method.getName());
            });
            System.out.println(listMethod.size() + "------------===111111`1");
            // With no candidate, invoke returns the string "error" instead of calling anything.
            if (listMethod.isEmpty()) {
                throw new Exception("未找到方法:" + key + "或参数个数不正确。");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }

        System.out.println(listMethod.size() + "---------------");


        // Object-style methods receive the whole JSON text as one string, however many keys it
        // has; only the first candidate is called.
        if (isParamterObject(listMethod.get(0))) {
            objects = new Object[1];
            objects[0] = params;
            try {
                returnObject = listMethod.get(0).invoke(proxyInterface, objects[0]);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }

        } else {
            objects = getParamter1(params, jsonObject);
            System.out.println("运行方法:" + key);
            System.out.print("运行参数:");
            for (int i = 0; i < objects.length; i++) {
                System.out.print(" " + objects[i]);
            }
            System.out.println();
            // Reflection failures are printed and leave returnObject null, so the caller gets
            // null.
            if (listMethod.size() == 1) {
                try {
                    returnObject = listMethod.get(0).invoke(proxyInterface, objects);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {

                    e.printStackTrace();
                }
            }
        }

        return returnObject;
    }


}
