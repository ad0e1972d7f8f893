/*
 * Contract for issuing a token from user details and looking a token up by its id.
 */
package com.calnotor.msboot.token.service;

import com.calnotor.msboot.token.bean.TokenInfo;
import com.calnotor.msboot.token.bean.UserInfo;

public interface TokenService {
    TokenInfo create(UserInfo userInfo);
    TokenInfo get(String tokenId);
}
