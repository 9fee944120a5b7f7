/*
 * Reads a properties file from the file system and copies each property it defines into a new
 * HashMap keyed by property name.
 */
package com.evbetro.java.web.api.office.util;

import com.evbetro.java.web.api.office.exception.PropertiesFileNotExistException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 获取properties文件内容
 */
public class PropUtil {

    public static Map<String, Object> getProperties(String filePath) throws PropertiesFileNotExistException {

        Properties pps = new Properties();
        // Any IOException while opening or reading the file, not only a missing file, becomes
        // PropertiesFileNotExistException carrying the path.
        try {
            pps.load(new FileInputStream(filePath));
        } catch (IOException e) {
            throw new PropertiesFileNotExistException(filePath);
        }
        // Values come from getProperty, so every map value is a String; a key repeated in the file
        // keeps the value Properties.load ended with.
        Enumeration enums = pps.propertyNames();
        Map<String, Object> result = new HashMap<>();
        while (enums.hasMoreElements()) {
            String strKey = (String) enums.nextElement();
            Object strValue = pps.getProperty(strKey);
            result.put(strKey, strValue);
        }
        return result;
    }
}
