package com.evbetro.importdata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * EXCEL行注解，表示EXCEL列名  <br>
 * 实体类属性
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface ExcelRow {

	/**
	 * EXCEL列名称
	 */
	String name();

	/**
	 * 注释
	 */
	String note() default "";

}
