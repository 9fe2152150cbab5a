package com.zensavio.timestamper.core;

import java.io.IOException;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class manages the syncing behavior between the local timeline and a
 * remote one using a timer. Default settings will sync the timelines every
 * thirty minutes.
 */
public class SyncTarget {

    /** The TimelineSource with which to sync. */
    protected final TimelineSource source;

    /** The local timeline. */
    protected final Timeline localTimeline;
    
    /** A handle to a human-readable name for this <code>SyncTarget</code>. */
    protected final String name;

    /** The timer for timed interval syncing. */
    protected Timer syncTimer;

    /** The <code>TimerTask</code> we will delegate this sync event to. */
    protected SyncTask syncTask;

    //Sync settings
    /**
     * Controls how frequently timed syncing occurs, measured in milliseconds.
     * The default is thirty minutes.
     */
    protected long syncInterval = 30 * 60 * 1000;
    /** Controls whether or not we push local changes to the remote timeline. */
    protected boolean pushEnabled = true;
    /** Controls whether or not we pull remote changes to the local timeline.. */
    protected boolean pullEnabled = true;
    /** Performs a sync event when the the program closes. */
    protected boolean syncOnExit = true;

    /**
     * A TimerTask used to perfrom a sync event later after a timer has
     * expired.
     */
    protected class SyncTask extends TimerTask {
        /**
         * Locks on the task object, not the SyncTarget, so it does not serialize with the
         * synchronized setters.
         */
        public void run() {
            synchronized (this) {
                try {
                    // IOExceptions are dropped so the timer keeps running; any other exception
                    // thrown here cancels the Timer thread for good.
                    sync();
                } catch (IOException ioe) { }
            }
        }

    }
    /**
     * Creates a new <code>SyncTarget</code> by a human-readable name, a
     * <code>TimelineSource</code>, and a local
     * <code>Timeline</code> (to/from which the remote <code>Timeline</code>
     * will be pushed/pulled).
     *
     * @param name    A human-readable handle for this
     *                <code>SyncTarget</code>.
     * @param source  The <code>TimelineSource</code> to push/pull to/from.
     * @param localTimeline  The local <code>Timeline</code> to push/pull to/
     *                from.
     */
    protected SyncTarget(String name, TimelineSource source,
            Timeline localTimeline) {

        this.name = name;
        this.source = source;
        this.localTimeline = localTimeline;

        // The thread name uses the source's toString; source must be non-null or construction
        // fails here.
        this.syncTimer = new Timer(source.toString() + " sync-timer");
        this.syncTask = new SyncTask();
        // The first sync runs one full interval after construction, not immediately; the default
        // is 1800000 ms.
        this.syncTimer.schedule(this.syncTask, this.syncInterval, this.syncInterval);
    }

    /**
     * Perform a sync event. This will contact the remote timeline, retrieve
     * any changes and merge the two timelines in memory.
     *
     * @return Returns true if a timeline modification has been performed,
     * false otherwise.
     * @throws IOException  If an IOException occurs while performing the
     *                      sync.
     */
    protected boolean sync() throws IOException {
        // Only checked when assertions are enabled; otherwise a sync with both directions off
        // still reads the remote timeline.
        assert this.pullEnabled || this.pushEnabled;
        boolean syncPerformed = false;

        //make sure we're authenticated
        if (!this.source.isAuthenticated())
            this.source.authenticate();

        // The remote timeline is read fresh on every sync.
        Timeline remoteTimeline = this.source.read();

        if (this.pullEnabled) {
            // Markers only the remote has; equality is by timestamp and mark, so differing notes
            // on the same marker are not pulled.
            Collection<TimelineMarker> diffFromRemote =
                    remoteTimeline.difference(this.localTimeline);
            if (diffFromRemote.size() != 0) {
                this.localTimeline.addAll(diffFromRemote);
                syncPerformed = true;
            }
        }

        // Runs after the pull, so markers just pulled are already local and are not pushed back.
        if (this.pushEnabled) {
            Collection<TimelineMarker> diffFromLocal =
                    this.localTimeline.difference(remoteTimeline);
            if (diffFromLocal.size() != 0) {
                // Added to the copy read above, which is then written back to the remote store.
                remoteTimeline.addAll(diffFromLocal);
                this.source.persist(remoteTimeline);
                syncPerformed = true;
            }
        }

        // True when either direction found at least one marker to add.
        return syncPerformed;
    }

    /**
     * Returns a human-readable name for this <code>SyncTarget</code>.
     */
    public String getName() { return this.name; }

    /**
     * Gets the <code>TimelineSource</code> associated with this
     * <code>SyncTarget</code>.
     *
     * @return The TimelineSource associated with this SyncTarget.
     */
    public TimelineSource getSource() { return this.source; }

    /**
     * Sets the synchronization interval for timed synchronizations with this
     * SyncTarget.
     *
     * @param syncInterval  The new synchronization interval in milliseconds.
     */
    public synchronized void setSyncInterval(long syncInterval) {
        // A zero or negative value makes Timer.schedule throw IllegalArgumentException after the
        // old task has been cancelled.
        this.syncInterval = syncInterval;

        //Replace the old SyncTask with a new one
        this.syncTask.cancel();
        // A cancelled TimerTask cannot be rescheduled, so a new instance is required.
        this.syncTask = new SyncTask();
        // Removes the cancelled task from the timer's queue.
        this.syncTimer.purge();
        this.syncTimer.schedule(
                this.syncTask, syncInterval, syncInterval);
    }

    /**
     * Returns the configured synchronization interval for timed
     * synchronization with this SyncTarget.
     *
     * @return The synchronization interval set in milliseconds.
     */
    public long getSyncInterval() { return this.syncInterval; }

    public synchronized void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public boolean getPushEnabled() { return this.pushEnabled; }

    public synchronized void setPullEnabled(boolean pullEnabled) {
        this.pullEnabled = pullEnabled;
    }

    public boolean getPullEnabled() { return this.pullEnabled; }

    public synchronized void setSyncOnExit(boolean syncOnExit) {
        this.syncOnExit = syncOnExit;
    }

    public boolean getSyncOnExit() { return this.syncOnExit; }

}
