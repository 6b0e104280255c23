package com.tormelin.zone.sessionmanage.task;

import com.tormelin.netprotocol.ProtocolData;

/**
 * What a login brought: the user's fields from the server.
 */
public class UserInfoResult {

    public final ProtocolData.GetUserInfoResponse response;

    public UserInfoResult(ProtocolData.GetUserInfoResponse response) {
        // Holds the answer unchanged for the session to be filled from.
        this.response = response;
    }
}
