/*
 * The states a download can be in, each with a fixed integer code that the database column stores.
 * valueOf(int) turns a stored code back into a state, for example 3 into STOPPED, and throws on
 * any unknown code.
 */
package com.bravidor.sway.download;

/**
 * 下载状态，value() 存入数据库；FINISHED 之前的状态表示任务还要继续
 */
public enum DownloadState {
    WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public static DownloadState valueOf(int value) {
        for (DownloadState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        throw new IllegalArgumentException("unknown download state " + value);
    }
}
