/*
 * Turns request strings into typed values through one shared instance that maps each target class
 * to a converter. The private constructor registers primitive and boxed numbers, booleans, date
 * and time types, big numbers and byte arrays, and regist can add or replace entries afterwards.
 * convert returns String input untrimmed and trims all other input. Blank text becomes null, other
 * text goes to the registered converter, and a type with no converter fails with a
 * RuntimeException.
 */
package com.jfinal.core.converter;

import com.jfinal.core.JFinal;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TypeConverter {

    /**
     * Keyed by the exact Class object, so int.class and Integer.class each need their own entry.
     */
    private final Map<Class<?>, IConverter<?>> converterMap = new HashMap<Class<?>, IConverter<?>>();

    private static TypeConverter me = new TypeConverter();

    private TypeConverter() {
        regist(Integer.class, new Converters.IntegerConverter());
        regist(int.class, new Converters.IntegerConverter());

        regist(Long.class, new Converters.LongConverter());
        regist(long.class, new Converters.LongConverter());

        regist(Double.class, new Converters.DoubleConverter());
        regist(double.class, new Converters.DoubleConverter());

        regist(Float.class, new Converters.FloatConverter());
        regist(float.class, new Converters.FloatConverter());

        regist(Boolean.class, new Converters.BooleanConverter());
        regist(boolean.class, new Converters.BooleanConverter());

        regist(Date.class, new Converters.DateConverter());
        regist(java.sql.Date.class, new Converters.SqlDateConverter());
        regist(Time.class, new Converters.TimeConverter());
        regist(Timestamp.class, new Converters.TimestampConverter());

        regist(BigDecimal.class, new Converters.BigDecimalConverter());
        regist(BigInteger.class, new Converters.BigIntegerConverter());

        regist(byte[].class, new Converters.ByteConverter());
    }

    public static TypeConverter me() {
        return me;
    }

    public <T> void regist(Class<T> type, IConverter<T> converter) {
        // Replaces any converter already registered for the same class.
        converterMap.put(type, converter);
    }

    /**
     * Convert String to Object.
     */
    public final Object convert(Class<?> type, String value) throws ParseException {
        if (type == String.class) {
            // String values are not trimmed; only the exact empty string becomes null, so "  "
            // comes back unchanged.
            return "".equals(value) ? null : value;
        }

        // For every type other than String, value must not be null, or trim throws
        // NullPointerException.
        value = value.trim();
        if ("".equals(value)) {
            return null;
        }

        // Lookup is by exact class, so a subclass of a registered type finds no converter.
        IConverter<?> con = converterMap.get(type);
        if (con != null) {
            return con.convert(value);
        }
        if (JFinal.me().getConstants().getDevMode()) {
            throw new RuntimeException("Please add code in " + TypeConverter.class + ". The type can't be converted: " + type.getName());
        } else {
            throw new RuntimeException(type.getName() + " can not be converted, please use other type of attributes in your model!");
        }
    }
}
