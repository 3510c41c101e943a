/*
 * Content URI of the phone's SMS store, used to query messages.
 */
package com.nearme.ocloud.detection.sms.helper;

import android.net.Uri;

public class SMSConstants {
    public static final Uri CONTENT_URI = Uri.parse("content://sms");
}
