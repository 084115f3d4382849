/*
 * The login kinds a game can pass to login; AllInSDKClient uses CHANNEL when none is given.
 */
package com.kwai.common.user;

public class UserType {
    public enum Login {
        CHANNEL, QQ, WEIXIN, VISITOR, PHONE, STAND_ALONE
    }
}
