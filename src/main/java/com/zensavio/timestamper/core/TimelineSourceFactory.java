/*
 * Maps a URI's scheme to a TimelineSource. Only file URIs produce an instance, a
 * FileTimelineSource. Every other scheme, including ssh and http on the Twitter hosts, ends in
 * UnsupportedOperationException.
 */
package com.zensavio.timestamper.core;

import java.net.URI;

/**
 * Builds a corresponding TimelineSource implementation given a URI object.
 */
public class TimelineSourceFactory {

    public static TimelineSource newInstance(URI uri) {
        if ("file".equalsIgnoreCase(uri.getScheme()))
            return new FileTimelineSource(uri);

        // An http URI on any other host falls through to the generic exception at the end.
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            if ("twitter.com".equalsIgnoreCase(uri.getHost()) ||
                "www.twitter.com".equalsIgnoreCase(uri.getHost()))

                throw new UnsupportedOperationException(
                    "Twitter based timeline sources are not yet supported.");
        }

        if ("ssh".equalsIgnoreCase(uri.getScheme()))
            throw new UnsupportedOperationException(
                    "SSH based timeline sources are not yet supported.");

        // A URI with no scheme reaches here with getScheme() returning null.
        throw new UnsupportedOperationException(
            "Timeline sources for the " + uri.getScheme() + " are "
            + "not currently supported.");
    }

}
