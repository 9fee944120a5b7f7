/*
 * Lists the two request methods, GET and POST, used for backend API calls.
 */
package com.evbetro.java.web.api.office.http;

/** 后台接口的请求方法。 */
public enum Method {
	GET, POST
}
