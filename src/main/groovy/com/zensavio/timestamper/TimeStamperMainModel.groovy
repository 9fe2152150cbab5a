/*
 * Holds shared state: the timeline, its current marker and properties, config, two dialog objects,
 * and window position and size.
 */
package com.zensavio.timestamper

import com.zensavio.timestamper.core.Timeline
import com.zensavio.timestamper.core.TimelineMarker
import com.zensavio.timestamper.core.TimelineProperties

import groovy.beans.Bindable

import java.awt.Point
import java.awt.Rectangle

class TimeStamperMainModel {

    @Bindable TimelineMarker currentMarker
    @Bindable Timeline timeline
    @Bindable TimelineProperties timelineProperties
    Properties config
    File configFile
    File timelinePropertiesFile
    Object notesDialogMVC
    Object  punchcardDialogMVC
    @Bindable Point absoluteLocation
    @Bindable Rectangle frameSize
    
}
