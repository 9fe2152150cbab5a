package com.zensavio.timestamper.core;

import java.io.IOException;

/**
 * Thrown when a <code>TimelineSource</code> lacks the credentials or access it needs to read or
 * persist its timeline. It is an IOException, so a sync that authenticates reports it as one.
 */
public class AuthenticationException extends IOException {

    public AuthenticationException(String message) {
        super(message);
    }
}
