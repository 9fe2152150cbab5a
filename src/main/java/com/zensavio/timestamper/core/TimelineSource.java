package com.zensavio.timestamper.core;

import java.io.IOException;
import java.net.URI;

/**
 * Represents a persistent source for a timeline. This could be an XML file, a
 * collection of textual timeline entries distributed over several files, a
 * database, a twitter feed, etc. Subclasses must figure out how to persist
 * the timeline and identify the persistant timeline to the rest of the
 * program given the URI.
 */
public abstract class TimelineSource {

    /**
     * May be null; StreamBasedTimelineSource passes null, and getURI().toString() in
     * TimelineProperties.save would then fail.
     */
    protected final URI uri;

    /**
     * Constructor
     * @param uri               The URI which identifies this persistent
     *                          timeline for the rest of the program. This URI
     *                          will be used to create a corresponding
     *                          TimelineSource. For instance, passing a URI
     *                          with the scheme <code>file</code> will
     *                          construct a FileTimelineSource to manage
     *                          persistence of the timeline.
     */
    public TimelineSource(URI uri) {
        // The URI is stored as given; each subclass decides how it is interpreted.
        this.uri = uri;
    }

    /**
     * Read a Timeline from persistent storage.
     * @return  The timeline configured for this source
     * @throws java.io.IOException
     */
    public abstract Timeline read() throws IOException;

    /**
     * Persist the given timeline.
     * @param t  A Timeline to persist
     * @throws java.io.IOException
     */
    public abstract void persist(Timeline t) throws IOException;

    /**
     * Determine if this <code>TimelineSource</code> has all the necessary
     * credentials to read from and persist to this Timeline's persistent
     * source. For instance, if this was a <code>FileTimelineSource</code>, we
     * would check to determine if there were read/write permissions on the
     * target file. If this was a <code>TwitterTimelineSource</code>, we would
     * check to see if there was a valid authentication token loaded in this
     * <code>TwitterTimelineSouce</code> object.
     *
     * @return  Return <code>true</code> if this <code>TimelineSource</code>
     *          believes itself authenticated to perform IO to read/persit
     *          this <code>Timeline</code>.
     */
    public abstract boolean isAuthenticated();

    /**
     * Retrieve authentication to read from and persist to this
     * <code>Timeline</code>'s source. Returns if authentication is
     * successful, throws an exception otherwise.
     *
     * @throws com.zensavio.timestamper.core.AuthenticationException
     *          If there was a problem retrieving authentication for this
     *          <code>Timeline</code>. The exception passed in may include a
     *          description of the problem to present to the user.
     */
    public abstract void authenticate() throws AuthenticationException;

    /**
     * Gets the URI for this <code>TimelineSource</code>.
     *
     * @return  The URI for this <code>TimelineSource</code>.
     */
    public URI getURI() { return this.uri; }
    
}
