/*
 * Holds a TimelineSource for a Twitter URI, but read, persist, isAuthenticated and authenticate
 * each throw UnsupportedOperationException. TimelineSourceFactory never returns this class.
 */
package com.zensavio.timestamper.core;

import java.io.IOException;
import java.net.URI;

/**
 * This <code>TimelineSource</code> manages timelines that are stored as the
 * tweets of a twitter account.
 */
public class TwitterTimelineSource extends TimelineSource {

    //Twitter credentials
    private String username;
    private char[] password;

    public TwitterTimelineSource(URI uri) {
        super(uri);
    }

    public Timeline read() throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void persist(Timeline t) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * SyncTarget.sync calls isAuthenticated first, so a sync against this source fails here before
     * any read.
     */
    public boolean isAuthenticated() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void authenticate() throws AuthenticationException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
