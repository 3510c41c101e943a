/*
 * Turns a data-sync system property on or off, writing "1" or "0" only when the value would
 * change; hasEnabled treats any value other than exactly "1", including an unset, empty one, as
 * disabled.
 */
package com.nearme.ocloud.br.common.manager;

import android.os.SystemProperties;

public abstract class SystemPropertiesManager {

    private static final String OPPO_DATASYNC_PROPERTY = "oppo.service.datasync.enable";

    public static void setEnabled() {
        if (!hasEnabled()) {
            SystemProperties.set(OPPO_DATASYNC_PROPERTY, "1");
        }
    }

    public static void setDisabled() {
        if (hasEnabled()) {
            SystemProperties.set(OPPO_DATASYNC_PROPERTY, "0");
        }
    }

    public static boolean hasEnabled() {
        return SystemProperties.get(OPPO_DATASYNC_PROPERTY).equals("1");
    }

}
