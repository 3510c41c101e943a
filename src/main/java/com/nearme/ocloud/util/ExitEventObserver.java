/*
 * A callback interface whose single method, onExit, reports an exit event.
 */
package com.nearme.ocloud.util;

/**
 * BR 业务所需要观察的事件总出口.
 * 
 */
public interface ExitEventObserver {

    void onExit();

}
