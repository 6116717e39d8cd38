/*
 * Attaches to a parameter class its request URL, its HTTP method and an id that is handed back to
 * the response callbacks.
 */
package com.bravidor.sway.note;

import org.xutils.http.HttpMethod;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface URLMsg {
    String path();

    HttpMethod httpMethod();

    int id() default 0;
}
