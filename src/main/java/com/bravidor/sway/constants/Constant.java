/*
 * Holds one link color as a hex string in #RRGGBB form.
 */
package com.bravidor.sway.constants;

public class Constant {
    public static final String SPAN_LINK_COLOR ="#6a8cb3";
}
