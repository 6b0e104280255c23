package com.tormelin.zone.personal;

import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * The urls of the signed-in user's own data (gifts, comments ...), by action.
 */
public class MetaDetailHelper {

    /** The url of action actionId with the writer's parameters (none when it is null). */
    public static String getUrl(int actionId, NetWriter writer) {
        // A null writer gives the action's url from a fresh NetWriter, with no parameters.
        return (writer != null ? writer : new NetWriter()).url(actionId);
    }
}
