/*
 * Stand-in for the phone maker's environment constants (an outside SDK): which servers the app talks to and whether
 * it logs for debugging. ENV 0 = the release servers.
 */
package com.oppo.common;

public class EnvConstants {

    public static final int ENV = 0;

    public static final boolean DEBUG = false;
}
