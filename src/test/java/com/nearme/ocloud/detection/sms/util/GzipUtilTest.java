package com.nearme.ocloud.detection.sms.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GzipUtilTest {

    /** The SMS check sends gzip bodies and reads gzip answers back as UTF-8 text. */
    @Test
    public void gzipBodyReadsBackAsUtf8() throws Exception {
        String xml = "<request><mobile>型号</mobile></request>";
        assertEquals(xml, Utilities.getStringBody(GzipUtil.compress(xml)));
        assertEquals("plain", Utilities.getStringBody("plain".getBytes("UTF-8")));
    }
}
