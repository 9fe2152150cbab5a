package com.zensavio.timestamper.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class encapsulates most common pieces of timeline information.
 * Potentially, depending on where this information is encoded, the
 * reading/saving of all this configuration information can be a bit of
 * burdensome, so this class makes it easier to handle all the logistics of
 * managing timelines and their associations.
 */
public class TimelineProperties {

    /**
     * The property key that holds the reference to the local timeline.
     * @see property remote.timeline.[key]
     */
    public static final String LOCAL_TIMELINE_URI = "timeline.uri";

    /**
     * This is the base property name for associating remote timeline
     * information. A timeline association starts with an assignment to
     * remote.timeline.[key].uri of the remote timeline, followed by optional
     * sync settings, which will be assigned default values if not present.<br/><br/>
     *
     * During sync opperations whether the remote timeline will be pushed to,
     * pulled from, or both is controlled by remote.timeline.[key].pull and
     * remote.timeline.[key].push. These default to true. The number of
     * miliseconds between sync ops is controlled by
     * remote.timeline.[key].update-interval, which defaults to 1800000 (30
     * minutes).<br/><br/>
     *
     * Local changes can be pushed to remote timelines by setting
     * remote.timeline.[key].push to "true", which is the default.
     *
     * The text [key] can be replaced with anything that contains no
     * whitespace, periods or equals signs. Anywhere within this documentation
     * where it appears, the [key] is assumed to be meant to represent this
     * (arbitrary) handle.
     */
    public static final String REMOTE_TIMELINE_BASE = "remote.timeline.";

    /**
     * The compiled regular expression we use to match sync target properties.
     * This is used if multiple targets are defined in a properties file.
     */
    private static final Pattern remoteTimelinePropPattern =
            Pattern.compile("\\Q" + REMOTE_TIMELINE_BASE + "\\E([^\\s\\.=]+?)[\\.=].*");

    //Timeline fields
    private Timeline timeline;
    /**
     * Used by save to persist the timeline and to record its URI.
     */
    private TimelineSource timelineSource;
    
    //Sync target fields
    private LinkedList<SyncTarget> syncTargets;

    //========================================================================//

    /**
     * Constructs a <code>TimelineProperties</code> with all the default
     * settings. This includes the default log file location
     * <code>timeline.default.txt</code>, whose <code>Timeline</code> is read if the file exists
     * and is otherwise created empty.
     */
    public TimelineProperties() {
        // Default settings: the timeline at timeline.default.txt, with that location written to
        // timeline.default.properties.
        this.syncTargets = new LinkedList<SyncTarget>();
        //Initialize the tiemeline and timeline source to a default
        //timeline file.
        File propertyFile = new File("timeline.default.properties");
        Properties config = new Properties();
        File timelineFile = new File("timeline.default.txt");
        URI timelineURI = timelineFile.toURI();

        this.timeline = new Timeline();
        this.timelineSource = TimelineSourceFactory.newInstance(timelineURI);
        try {
            // Reads an existing timeline.default.txt, else creates it empty; errors are dropped.
            if (timelineFile.exists())
                this.timeline = this.timelineSource.read();
            else
                this.timelineSource.persist(this.timeline);
        } catch (IOException ioe) { }

        config.setProperty(LOCAL_TIMELINE_URI, timelineURI.toString());
        // Write errors are dropped.
        try (FileOutputStream pout = new FileOutputStream(propertyFile)) { config.store(pout, ""); }
        catch (IOException ioe) { }
    }

    /**
     * Create a <code>TimelineProperties</code> object from the given stream.
     * This stream should be a <code>java.util.Properties</code> file.
     *
     * @param is
     *      An <code>InputStream</code> containing the data for this
     *      <code>TimelineProperties</code> object.
     */
    public TimelineProperties(InputStream is) throws IOException {
        // Builds the local timeline and one SyncTarget per distinct key under remote.timeline.
        this.syncTargets = new LinkedList<SyncTarget>();
        Properties config = new Properties();
        //Load the properties; an empty stream gives the defaults, a failed read is thrown
        config.load(new InputStreamReader(is));

        //Load local timeline information
        String strURI = config.getProperty(LOCAL_TIMELINE_URI, "");
        // Reused in the loop below for each remote timeline URI.
        URI timelineURI;

        if ("".equals(strURI)) {
            //Disreguard any errors regarding this file, we'll fail on use if
            //we can't use it.
            File defaultTimelineFile = new File("timeline.default.txt");
            try {
                // Creates the file so that the read below has something to open; on failure, read
                // will throw instead.
                if (!defaultTimelineFile.exists())
                    defaultTimelineFile.createNewFile();
            } catch (IOException ioe) { }

            timelineURI = defaultTimelineFile.toURI();
        } else {
            try {
                timelineURI = new URI(strURI);
            } catch (URISyntaxException urise) {
                throw new IOException(
                    "Unable to load the timeline: the timeline URI is"
                        + " invalid.", urise);
            }
        }

        //Load the actual timeline
        this.timelineSource = TimelineSourceFactory.newInstance(timelineURI);
        // The local source must be readable now; an IOException here aborts construction.
        this.timeline = this.timelineSource.read();

        //Parse out the remote and collaborator timeline info from the
        //Properties information
        // A bad remote property stops the timers of the targets built so far before it is thrown.
        try {
            for (Object keyObj : config.keySet()) {
                // Properties may hold non-String keys added through its Map methods, so those are
                // skipped.
                if ( !(keyObj instanceof String) )
                    continue;

                String key = (String) keyObj;
                Matcher m = remoteTimelinePropPattern.matcher(key);

                //Ignore non-matched properties
                if (!m.matches())
                    continue;

                // Example: for "remote.timeline.work.push" the group is "work"; the reluctant
                // quantifier stops at the first period or equals sign.
                String stName = m.group(1);

                //Every property of a target matches; only build each target once
                boolean known = false;
                for (SyncTarget existing : this.syncTargets)
                    if (existing.getName().equals(stName))
                        known = true;
                // Several properties share one key, so the first matching property creates the target
                // and later ones are skipped.
                if (known)
                    continue;

                String remoteBase = REMOTE_TIMELINE_BASE + stName;

                strURI = config.getProperty(remoteBase + ".uri", "");
                try { timelineURI = new URI(strURI); }
                catch (URISyntaxException urise) {
                    throw new IOException("Unable to load the timeline: the URI of remote timeline "
                            + stName + " is invalid.", urise);
                }

                // Every SyncTarget starts its own timer thread as soon as it is constructed.
                SyncTarget st = new SyncTarget(stName,
                        TimelineSourceFactory.newInstance(timelineURI),
                        this.timeline);
                this.syncTargets.add(st);

                st.setPullEnabled(
                        (Boolean.parseBoolean(
                            config.getProperty(remoteBase + ".pull", "true"))));

                st.setPushEnabled(
                        (Boolean.parseBoolean(
                            config.getProperty(remoteBase + ".push", "true"))));

                st.setSyncOnExit(
                        (Boolean.parseBoolean(
                            config.getProperty(remoteBase + ".sync-on-exit", "true"))));

                // A non-numeric, zero or negative value throws IllegalArgumentException, which
                // escapes this constructor.
                st.setSyncInterval(
                        (Long.parseLong(
                            config.getProperty(remoteBase + ".update-interval", "1800000"))));
            }
        } catch (IOException | RuntimeException e) {
            cancelSyncTimers();
            throw e;
        }
    }

    /** Stops the timers of the sync targets built so far, before a failed construction throws. */
    private void cancelSyncTimers() {
        for (SyncTarget built : this.syncTargets)
            built.syncTimer.cancel();
    }

    /**
     * Persists the timeline first, then writes the properties, which the InputStream constructor
     * can read back.
     */
    public void save(OutputStream os) throws IOException {
        Properties config = new Properties();

        //Persist the timeline itself
        this.timelineSource.persist(this.timeline);

        //Assign the local timeline URI
        config.setProperty(
                LOCAL_TIMELINE_URI,
                this.timelineSource.getURI().toString());
        //Assign the sync targets and their properties
        for (SyncTarget st : this.syncTargets) {
            // Keys are written in the same remote.timeline.[key].* form that
            // remoteTimelinePropPattern matches.
            String remoteBase = REMOTE_TIMELINE_BASE + st.getName();

            config.setProperty(remoteBase + ".uri",
                    st.getSource().getURI().toString());

            config.setProperty(remoteBase + ".pull",
                           Boolean.toString(st.getPullEnabled()));

            config.setProperty(remoteBase + ".push",
                           Boolean.toString(st.getPushEnabled()));

            config.setProperty(remoteBase + ".sync-on-exit",
            			   Boolean.toString(st.getSyncOnExit()));

            config.setProperty(remoteBase + ".update-interval",
                           Long.toString(st.getSyncInterval()));
        }

        // Failures writing the properties, like a persist failure above, are thrown to the caller.
        config.store(os, "");
    }

    //Getters and setters

    public Timeline getTimeline() {
        return this.timeline;
    }

    public void setTimelineSource(TimelineSource newSource) {
        // Takes effect at the next save; the timeline already in memory is not re-read.
        this.timelineSource = newSource;
    }

    public TimelineSource getTimelineSource() {
        return this.timelineSource;
    }

    public Collection<SyncTarget> getSyncTargets() {
        return this.syncTargets;
    }

}
