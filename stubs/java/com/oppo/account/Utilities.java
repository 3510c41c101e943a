/*
 * Stand-in for the account SDK's string helper: only isEmpty, which the app calls.
 */
package com.oppo.account;

public class Utilities {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
