/*
 * Serializable holder for an access token, refresh token, expiry, code and message, all strings.
 */
package com.melletor.lib.bean.commune;

import java.io.Serializable;

public class BaseResultBean implements Serializable{

    private String access_token;
    private String msg;
    private String code;
    private String refresh_token;
    private String expires_in;

}
