package com.zensavio.timestamper.core;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * An ordered collection of TimelineMarker objects.
 */
public class Timeline implements Iterable<TimelineMarker> {

    /** Date format that only displays HH:MM:SS values. */
    public static SimpleDateFormat shortFormat =
            new SimpleDateFormat("HH:mm:ss");

    /** Full date format. */
    public static SimpleDateFormat longFormat =
            new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy");

    /** The TimelineMarkers held by this Timeline. */
    private TreeSet<TimelineMarker> timelineList;

    /**
     * Creates a new, empty Timeline.
     */
    public Timeline() {
        // TreeSet orders markers by TimelineMarker.compareTo: timestamp first, then mark.
        this.timelineList = new TreeSet<TimelineMarker>();
    }

    /**
     * Adds a TimelineMarker to this Timeline.
     *
     * @param tm  The TimelineMarker to add to this timeline.
     *
     * @return true on success, false on failure (ie, failure to add the item).
     *
     * @see java.util.Collection.add(java.lang.Object)
     */
    public boolean addMarker(TimelineMarker tm) {
        // Returns false when a marker with the same timestamp and mark is already present; the
        // existing one, with its notes, is kept.
        return this.timelineList.add(tm);
    }

    /**
     * Adds a new marker to this Timeline consisting of the given timestamp,
     * mark and notes.
     *
     * @param timestamp  The timestamp for the added marker.
     * @param name  The name of the mark for the added marker.
     * @param notes        Any notes or comments associated with the marker.
     *
     * @return true on success, false on failure (ie, failure to add the item).
     *
     * @see addMarker(TimelineMarker)
     */
    public boolean addMarker(Date timestamp, String name, String notes) {
        return this.timelineList.add(new TimelineMarker(timestamp,
                name, notes));
    }

    /**
     * Returns the <b>last</b> TimelineMarker at or before the given date. If
     * there is no such marker in this timeline, this method returns null.
     *
     * @param timestamp  The timestamp from which to start.
     *
     * @return The last TimelineMarker at or before the given date in this
     * Timeline, null if no such TimelineMarker exists.
     */
    public TimelineMarker getLastMarker(Date timestamp) {
        // The loop relies on ascending order: it stops at the first marker after the timestamp, so
        // the last one seen is the answer.
        TimelineMarker lastMarker = null;
        // Example: with markers at 09:00, 10:00 and 11:00 and a timestamp of 10:30, the 10:00
        // marker is returned; a timestamp before 09:00 returns null.
        for (TimelineMarker tm : timelineList)
            if (tm.getTimestamp().after(timestamp))
                break;
            else
                lastMarker = tm;

        return lastMarker;
    }

    /**
     * Removes this specific TimelineMarker from this Timeline object.
     *
     * @param marker  The TimelineMarker to remove from this Timeline.
     * @return true on success, false on failure.
     * @see java.util.Collection.remove(java.lang.Object)
     */
    public boolean removeMarker(TimelineMarker marker) {
        return this.timelineList.remove(marker);
    }

    /**
     * Implements the <code>iterable</code> interface.
     *
     * @return An iterator over this timeline's TimelineMarkers.
     */
    public Iterator<TimelineMarker> iterator() {
        return this.timelineList.iterator();
    }

    /**
     * Yields a collection (actually a <code>TreeSet</code>) consisting of the
     * <code>TimelineMarker</code>s in this timeline that are not present in
     * the given timeline.
     *
     * @param t  The timeline from which to compare.
     *
     * @return A colleciton of <code>TimelineMarker</code>s in this timeline
     * that are not in the given timeline.
     */
    public Collection<TimelineMarker> difference(Timeline t) {
        // The result is a new set; later changes to it do not affect either timeline.
        TreeSet<TimelineMarker> difference = new TreeSet<TimelineMarker>();

        for (TimelineMarker tm : this.timelineList) {
            // Uses the other timeline's TreeSet, so membership is decided by compareTo and lookup
            // costs O(log n).
            if (!t.timelineList.contains(tm))
                difference.add(tm);
        }

        return difference;
    }

    /**
     * Adds all <code>TimelineMarker</code>s in t that are not in this
     * <code>Timeline</code>.
     *
     * @param t  The <code>Timeline</code> to merge with this timeline.
     *
     * @return Returns true if at least one element (<code>TimelineMarker</code>)
     * was added to this <code>Timeline</code>, otherwise returns false.
     */
    public boolean addAll(Timeline t) {
        boolean modified = false;

        // Same result as TreeSet.add, which already refuses markers that are present; contains is
        // checked first so the flag is exact.
        for (TimelineMarker tm : t)
            if (!timelineList.contains(tm)) {
                this.timelineList.add(tm);
                modified = true;
            }

        return modified;
    }

    /**
     * Adds all <code>TimelineMarker</code>s in the given collection that are
     * not in this <code>Timeline</code>.
     *
     * @param c  The collection of <code>TimelineMarker</code>s to merge with
     *           this timeline.
     *
     * @return Returns true if at least one element (<code>TimelineMarker</code>)
     * was added to this <code>Timeline</code>, otherwise returns false.
     */
    public boolean addAll(Collection<TimelineMarker> c) {
        // Duplicates by timestamp and mark are skipped, so existing markers keep their notes.
        return timelineList.addAll(c);
    }
}
