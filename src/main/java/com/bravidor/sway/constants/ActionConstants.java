/*
 * Action strings, each under the app's package prefix, naming the stages of a model download:
 * plan, start, complete and pause.
 */
package com.bravidor.sway.constants;

public class ActionConstants {
    public static final String DOWNLOAD_MODEL_PLAN = "com.bravidor.sway.download_plan";
    public static final String DOWNLOAD_MODEL_START = "com.bravidor.sway.download_start";
    public static final String DOWNLOAD_MODEL_COMPLETE = "com.bravidor.sway.download_complete";
    public static final String DOWNLOAD_MODEL_PAUSE = "com.bravidor.sway.download_pause";

}
