/*
 * Contract for logging in with an account, a password and a keep-login flag passed as text.
 */
package com.calnotor.msboot.token.service;

import com.calnotor.msboot.token.bean.UserInfo;

public interface UserService {
    UserInfo login(String account,String password,String keepLogin);
}
