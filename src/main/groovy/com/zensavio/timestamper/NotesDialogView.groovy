/*
 * Builds a non-modal, borderless notes dialog owned by the main frame, whose text area shows and
 * edits the notes of the main model's current marker. Dragging moves the dialog, then stores its
 * offset from the main frame and whether the two are coupled. The location binding uses both
 * values: while coupled, the dialog follows the main frame's absoluteLocation.
 */
package com.zensavio.timestamper

import java.awt.Color
import java.awt.Point
import java.awt.Rectangle
import java.awt.Toolkit

import javax.swing.JDialog

import net.miginfocom.swing.MigLayout

import com.zensavio.GUIUtil

// Set on each press and read while dragging, so a press must come before a drag.
Point mousePressRelativeToDialog
Point offsetFromMainFrame = new Point(0, 0)
Boolean coupledToMainFrame = false

mousePressed = { evt -> mousePressRelativeToDialog = evt?.point } //Required for dragging

// Offset and coupling are recomputed after every move so the location binding uses current values.
mouseDragged = { evt ->
    GUIUtil.componentDragged( dialog, evt, mousePressRelativeToDialog
        , new Rectangle(Toolkit.defaultToolkit.screenSize)
        , model.mainMVC.view.frame.bounds )

    offsetFromMainFrame = GUIUtil.calculateOffset(model.mainMVC.view.frame, dialog)
    coupledToMainFrame = GUIUtil.componentsCoupled(dialog, model.mainMVC.view.frame)
}

dialog = dialog( title: "Notes"
	, modal: false
	, undecorated: true
	, minimumSize: [325, 200]
    , mousePressed: mousePressed
    , mouseDragged: mouseDragged
    , iconImage: imageIcon('/16-em-pencil.png').image
    , iconImages: [imageIcon('/16-em-pencil.png').image ]
	, location: bind(source: model.mainMVC.model, sourceProperty: "absoluteLocation", converter: { loc ->
        // follow the main frame while the dialog is docked to it
        if ( coupledToMainFrame ) {
            // Copying keeps the stored offset unchanged; offset (10, 300) with the frame at (100,
            // 50) gives (110, 350).
            def translated = new Point(offsetFromMainFrame)
            translated.translate((int) loc.x, (int) loc.y)
            return translated

        } else return dialog.location })
    , new JDialog(model.mainMVC.view.frame)
    , {

    logger.traceIfEnabled { "Building NotesDialog GUI" }

    panel ( border: lineBorder(color: Color.BLACK, thickness: 1, parent: true)
        , layout: new MigLayout("insets 10 10 10 10, fill")) {

        scrollPane (constraints: "growx, growy") {

            notesTextArea = textArea( lineWrap: true, columns: 20, rows: 5, wrapStyleWord: true
                , text: bind( source: model.mainMVC.model, sourceProperty: "currentMarker"
                    , sourceValue: { return model.mainMVC.model.currentMarker?.notes } )

                , keyReleased: {
                     // Each key release copies the whole text into the marker; with no current
                     // marker it does nothing.
                     if ( model.mainMVC.model.currentMarker != null ) {
                        def notes = notesTextArea.text
                        model.mainMVC.model.currentMarker.notes = notes
                        return notes
                    } else return null } ) } } } )
