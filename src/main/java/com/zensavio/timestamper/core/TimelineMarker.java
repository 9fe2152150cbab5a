package com.zensavio.timestamper.core;

import java.util.Date;

/**
 * A data object representing a mark on a Timeline. The timestamp and mark
 * are fixed; the notes may be changed.
 */
public class TimelineMarker implements Comparable<TimelineMarker> {

    /**
     * Timestamp and mark form the marker's identity for equals, hashCode and compareTo, and must
     * not change while the marker is in a TreeSet.
     */
    private final Date timestamp;
    private final String mark;
    /**
     * Notes take no part in identity, so they may be changed while the marker is stored.
     */
    private String notes;

    /**
     * Create a new timeline marker object.
     * @param timestamp  The date and time associated with this timeline marker.
     * @param mark       The mark for this timeline marker
     * @param notes      Any notes associated with this timeline marker
     */
    public TimelineMarker(Date timestamp, String mark, String notes) {
        // Notes may be null, but StreamBasedTimelineSource.writeToStream calls getNotes().replace,
        // which fails on null.
        if (timestamp == null || mark == null)
            throw new IllegalArgumentException(
                    "Null timestamp or mark is not permitted.");

        this.timestamp = timestamp;
        this.mark = mark;
        this.notes = notes;
    }

    /**
     * Getter for the timeline marker's timestamp
     * @return  This marker's timestamp
     */
    public Date getTimestamp() { return this.timestamp; }

    /**
     * Getter for this marker's mark.
     * @return This marker's mark
     */
    public String getMark() { return this.mark; }

    /**
     * Getter for this marker's notes.
     * @return This marker's notes
     */
    public String getNotes() { return this.notes; }

    /**
     * Setter for this marker's notes
     * @param notes  The new notes to associate with this marker.
     */
    public void setNotes(String notes) { 
        this.notes = notes;
    }

    /**
     * Implementation of the Comparable interface.
     * @param that  Another marker with which to compare against
     * @return 0 if these markers are equal, less than 0 if this marker is less
     *         than the given marker, or greater than 0 if this marker is
     *         greater than the given marker.
     */
    public int compareTo(TimelineMarker that) {
        // Makes a null argument sort before this marker instead of throwing.
        if (that == null)
            return Integer.MAX_VALUE;

        int val = this.timestamp.compareTo(that.timestamp);
        if (val == 0)
            val = this.mark.compareTo(that.mark);

        return val;
    }

    /**
     * Implementation of the equals interface.
     * @param o An object with which to compare this timeline marker.
     * @return  If the object o is a TimelineMarker, and if it's mark and
     *          timestamp equal this marker's mark and timestamp, then we will
     *          consider it equal to this marker.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if ( !(o instanceof TimelineMarker) )
            return false;

        TimelineMarker that = (TimelineMarker) o;
        // Matches compareTo returning 0, which TreeSet and other collections rely on to agree.
        return  this.timestamp.equals(that.timestamp) &&
                this.mark.equals(that.mark);
    }

    /**
     * Implementation of the hashcode method.
     * @return The hashcode value for this object.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        // The null checks never trigger, because the constructor rejects null timestamp and mark.
        hash = 61 * hash + (this.timestamp != null ? this.timestamp.hashCode() : 0);
        hash = 61 * hash + (this.mark != null ? this.mark.hashCode() : 0);
        return hash;
    }

}
