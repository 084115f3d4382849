/*
 * Holds the user id, token and extension string; all three fields are final and set only in the
 * constructor, so a model never changes after a login hands it over.
 */
package com.kwai.common.user.account;

/**
 * The SDK's account after a login that the backend verified.
 */
public class AccountModel {
    private final String sdkUserId;
    private final String sdkToken;
    private final String extension;

    public AccountModel(String sdkUserId, String sdkToken, String extension) {
        this.sdkUserId = sdkUserId;
        this.sdkToken = sdkToken;
        this.extension = extension;
    }

    public String getSdkUserId() {
        return sdkUserId;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getExtension() {
        return extension;
    }
}
