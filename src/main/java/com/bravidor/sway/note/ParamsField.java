/*
 * Names the request parameter a field is sent as, and is kept at runtime so reflection can read
 * it.
 */
package com.bravidor.sway.note;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ParamsField {
    String pName();
}
