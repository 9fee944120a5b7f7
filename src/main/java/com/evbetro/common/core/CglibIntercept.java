/*
 * Runtime-retained method marker that Cglib.intercept checks for; versions defaults to one empty
 * string and isMember to false.
 */
package com.evbetro.common.core;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CglibIntercept {
    /**
     * 需要拦截的版本
     */
    String[] versions() default {""};

    /**
     * 是否是拦截会员
     * 总开关
     */
    boolean isMember() default false;
}
