package com.nearme.ocloud.detection.sms.network;

/**
 * 获取不同环境下的Url地址 <br>
 */
public class UrlProvider {

    public static final int CHECK_USER = 0;
    public static final int CHECK_SMS = 1;
    private static final String[] OPERATION = {"Check_User", "Check_Sms;jsessionid="};

    public static String getUrl(int code) {
        return getHost() + OPERATION[code];
    }

    private static String getHost() {
        String hostName = null;
        // the server selection is fixed to the first host
        switch (0) {
            case 0:
                hostName = "https://api.example:443/getapi/";
                break;
            case 1:
                hostName = "http://backup.example:8085/getapi/";
                break;
            default:
                break;
        }

        return hostName;
    }
}
