/*
 * Puts a user agent's key and value into a string map; a null agent or a null map leaves nothing
 * changed.
 */
package com.telredor.android.network.agent;

import java.util.Map;

public class UserAgentUtils {
    public static void attachUserAgent(final UserAgent agent, final Map<String, String> map) {
        if (agent != null && map != null) {
            map.put(agent.getKey(), agent.getValue());
        }
    }
}
