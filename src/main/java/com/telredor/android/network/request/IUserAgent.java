package com.telredor.android.network.request;

import com.telredor.android.network.agent.UserAgent;

/**
 * Tags a request with User-Agent information that is attached to its headers.
 *
 * See {@link com.telredor.android.network.agent.UserAgentUtils}
 */
public interface IUserAgent {

    /**
     * @param userAgent User-agent to attach
     */
    void setUserAgent(UserAgent userAgent);
}
