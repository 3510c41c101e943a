/*
 * Stand-in for the account service SDK's answer to a token request: the token of the signed-in account, or none.
 */
package com.nearme.aidl;

public class UserEntity {

    private final String authToken;

    public UserEntity(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }
}
