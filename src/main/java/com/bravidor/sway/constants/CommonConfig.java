/*
 * Holds a compile-time switch for log output, set on.
 */
package com.bravidor.sway.constants;

public class CommonConfig {

    /** 是否显示Log **/
    public static final boolean SHOW_LOG = true;

}
