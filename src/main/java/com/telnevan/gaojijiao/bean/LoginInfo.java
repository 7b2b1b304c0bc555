/*
 * Login outcome plus the token that LoginViewModel stores.
 */
package com.telnevan.gaojijiao.bean;

import com.telnevan.gaojijiao.base.BaseBean;

/**
 * The login answer; the token goes with every later request.
 */
public class LoginInfo extends BaseBean {
    public String token;
}
