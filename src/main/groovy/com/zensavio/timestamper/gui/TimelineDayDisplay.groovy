/*
 * Lists the markers of one day of a timeline, in order, as their time and mark, and publishes the
 * one the user selects. Setting stateChanged means the timeline changed in place, so the list is
 * read again.
 */
package com.zensavio.timestamper.gui

import com.zensavio.timestamper.core.Timeline
import com.zensavio.timestamper.core.TimelineMarker

import groovy.beans.Bindable
import groovy.transform.CompileStatic

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.DefaultListCellRenderer
import javax.swing.DefaultListModel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.ListSelectionModel

// Compiled statically so that the bound setters reach JComponent's protected firePropertyChange.
@CompileStatic
class TimelineDayDisplay extends JPanel {

    @Bindable Date rangeStart
    @Bindable TimelineMarker selectedTimelineMarker
    private Timeline timeline
    private final DefaultListModel markers = new DefaultListModel()
    private final JList list = new JList(markers)

    TimelineDayDisplay(Timeline timeline) {
        super(new BorderLayout())
        list.selectionMode = ListSelectionModel.SINGLE_SELECTION
        list.cellRenderer = new DefaultListCellRenderer() {
            Component getListCellRendererComponent(JList markerList, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                TimelineMarker marker = (TimelineMarker) value
                super.getListCellRendererComponent(markerList,
                        "${Timeline.shortFormat.format(marker.timestamp)}  ${marker.mark}".toString(), index, isSelected, cellHasFocus)
            }
        }
        list.addListSelectionListener { selectedTimelineMarker = (TimelineMarker) list.selectedValue }
        add(new JScrollPane(list))
        this.timeline = timeline
        setDay(new Date())
    }

    Timeline getTimeline() { timeline }

    void setTimeline(Timeline timeline) {
        def old = this.timeline
        this.timeline = timeline
        firePropertyChange('timeline', old, timeline)
        refresh()
    }

    void setStateChanged(state) { refresh() }

    /** A fresh token, so a binding never finds the new state equal to this one and skips it. */
    Object getStateChanged() { new Object() }

    void setDay(Date day) {
        Calendar calendar = Calendar.getInstance()
        calendar.time = day
        [Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND].each { calendar.set(it, 0) }
        setRangeStart(calendar.time)
        refresh()
    }

    private void refresh() {
        markers.clear()
        Calendar rangeEnd = Calendar.getInstance()
        rangeEnd.time = rangeStart
        rangeEnd.add(Calendar.DAY_OF_YEAR, 1)
        if (timeline != null) for (TimelineMarker marker : timeline)
            if (!marker.timestamp.before(rangeStart) && marker.timestamp.before(rangeEnd.time))
                markers.addElement(marker)
    }
}
