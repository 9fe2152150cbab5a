/*
 * Builds an undecorated, non-modal Punchcard dialog owned by the main frame, where the user
 * browses the timeline one day at a time and edits its markers. Dragging the dialog records its
 * offset from the main frame and whether the two are coupled. While they are coupled, a binding on
 * the main model's absolute location moves the dialog by that offset. The day display follows the
 * main model's timeline. The date chooser, mark field and notes area follow the marker selected in
 * that display, and the buttons either shift the shown day or create and delete markers through
 * the main controller.
 */
package com.zensavio.timestamper

import com.zensavio.GUIUtil
import com.zensavio.timestamper.gui.TimelineDayDisplay
import com.toedter.calendar.JDateChooser
import net.miginfocom.swing.MigLayout
import java.awt.Color
import java.awt.Point
import java.awt.Rectangle
import java.awt.Toolkit
import java.text.SimpleDateFormat
import javax.swing.JDialog
import javax.swing.SwingConstants

// Variables used for keeping track of the mouse while dragging
Point mousePressRelativeToDialog = null

// Variables used to maintain the relative position of this dialog to the
// parent 
Point offsetFromMainFrame = new Point(0, 0)
// Starts false, so the dialog does not follow the main frame until a drag leaves it in a position
// that GUIUtil.componentsCoupled accepts.
Boolean coupledToMainFrame = false

// Gives an abbreviated weekday, month and two-digit day with no year, for the label above the
// navigation buttons.
dateFormatter = new SimpleDateFormat("EEE MMM dd")

// The press point is relative to the dialog and becomes the anchor for later drags; a null event
// stores null.
mousePressed = { evt ->
  mousePressRelativeToDialog = evt?.point
}

// Moves the dialog within the screen rectangle and the main frame bounds, then recomputes the
// offset and coupling that the location binding reads.
mouseDragged = { evt ->

  GUIUtil.componentDragged(
      dialog,
      evt,
      mousePressRelativeToDialog,
      new Rectangle(Toolkit.defaultToolkit.screenSize), 
      model.mainMVC.view.frame.bounds)

  // Update the position of this component relative to the center of the 
  // parent
  offsetFromMainFrame = GUIUtil.calculateOffset(
      model.mainMVC.view.frame, 
      dialog)

  coupledToMainFrame = GUIUtil.componentsCoupled(dialog, model.mainMVC.view.frame)
}

dialog = dialog(
    title: "Punchcard",
    modal: false,
    undecorated: true,
    mousePressed: mousePressed,
    mouseDragged: mouseDragged,
    iconImage: imageIcon('/16-file-archive.png').image,
    iconImages: [imageIcon('/16-file-archive.png').image],
    minimumSize: [450, 500],
    // Keep this dialog at its offset from the main GUI while coupled to it
    location: bind(
        source: model.mainMVC.model,
        sourceProperty: "absoluteLocation",
        converter: { loc ->
          if (coupledToMainFrame) {
            // The offset is copied before translate so the stored offset is not changed. For
            // example, offset (20,-10) with the frame at (300,200) gives (320,190). When
            // uncoupled, the current location is returned and the dialog stays put.
            def location = new Point(offsetFromMainFrame)
            location.translate((int)loc.x, (int)loc.y)
            location
          } else
            dialog.location
        }),
    new JDialog(model.mainMVC.view.frame)) {

  logger.traceIfEnabled { "Building PunchcardDialog GUI" }

  panel(
      border: lineBorder(color: Color.BLACK, thickness: 1, parent: true),
      layout: new MigLayout("fill, insets 10 10 10 10", "[grow]", "[grow]10[grow 0]")) {

    // Built with the current timeline; the binding swaps in a new one whenever the model's
    // timeline changes, and the model's currentMarker is pushed into stateChanged.
    dayDisplay = widget(
        constraints: "grow, gp 200",
        timeline: bind(source: model.mainMVC.model, sourceProperty: 'timeline'),
        stateChanged: bind(source: model.mainMVC.model, sourceProperty: 'currentMarker'),
        new TimelineDayDisplay(model.mainMVC.model.timeline))

    panel(
        border: lineBorder(color: Color.BLACK, thickness: 1),
        constraints: "growx, growy 0, newline, bottom",
        layout: new MigLayout("fill, insets 0 10 0 10", 
        "[grow]10[grow 0]", "[][][grow 0]")) {

      // Shows the selected marker's timestamp; with no marker selected the date becomes null.
      dateChooser = widget(
          constraints: "growx, gaptop 10",
          dateFormatString: "MMM d, yyyy HH:mm",
          date: bind(
              source:dayDisplay, sourceProperty: "selectedTimelineMarker",
              converter: { it?.timestamp }),
          new JDateChooser())

      // Spans the three editor rows at the trailing edge: a day label, five navigation buttons in
      // one row, then three full-width marker buttons.
      panel(constraints: "spany 3, wrap, al trailing",
          layout: new MigLayout("insets 0", "[]0[]0[]0[]0[]", "[]0[]0[]0[]0[]")) {

        // Shared by the navigation buttons. Each one resets it from rangeStart before adding, so
        // its previous state never matters.
        Calendar calendar = Calendar.getInstance()

        label(
            background: [255, 255, 153],
            constraints: "growx, spanx 5, wrap",
            horizontalAlignment: SwingConstants.CENTER,
            opaque: true,
            text: bind(
                source: dayDisplay, sourceProperty: "rangeStart",
                converter: { dateFormatter.format(it) } ))

        button(
            icon: imageIcon("/previous-week.png"),
            border: emptyBorder(4),
            actionPerformed: {
              // Shifts from the shown range start, not from the selected marker, so a start on a
              // Wednesday becomes the Wednesday before.
              calendar.time = dayDisplay.rangeStart
              calendar.add(Calendar.WEEK_OF_YEAR, -1)
              dayDisplay.day = calendar.time
            })

        button(
            icon: imageIcon("/previous-day.png"),
            border: emptyBorder(4),
            actionPerformed: {
              calendar.time = dayDisplay.rangeStart
              calendar.add(Calendar.DAY_OF_YEAR, -1)
              dayDisplay.day = calendar.time
            })

        button(
            text: "Today", border: emptyBorder(4),
            actionPerformed: {
              calendar = Calendar.getInstance()
              dayDisplay.day = calendar.time
            })

        button(
            icon: imageIcon("/next-day.png"),
            border: emptyBorder(4),
            actionPerformed: {
              calendar.time = dayDisplay.rangeStart
              calendar.add(Calendar.DAY_OF_YEAR, 1)
              dayDisplay.day = calendar.time
            })

        button(
            icon: imageIcon("/next-week.png"),
            constraints: "wrap",
            border: emptyBorder(4),
            actionPerformed: {
              calendar.time = dayDisplay.rangeStart
              calendar.add(Calendar.WEEK_OF_YEAR, 1)
              dayDisplay.day = calendar.time
            })

        button(
            text: "New Marker",
            icon: imageIcon("/new-marker.png"),
            constraints: "growx, spanx 5, wrap",
            horizontalAlignment: SwingConstants.CENTER,
            actionPerformed: {
              // The mark field and notes area are assigned later in the builder, which works because
              // this closure only runs on a click after the dialog is built.
              model.mainMVC.controller.newTask(markTextField.text, notesTextArea.text, dateChooser.date)
            })
     
        button(
            text: "Delete Marker",
            icon: imageIcon("/delete-marker.png"),
            constraints: "growx, spanx 5, wrap",
            horizontalAlignment: SwingConstants.CENTER,
            actionPerformed: { model.mainMVC.controller.deleteTask(dayDisplay.selectedTimelineMarker) })

        button(
            text: "Apply Changes",
            icon: imageIcon('/document-save-16x16.png'),
            constraints: "growx, spanx 5",
            horizontalAlignment: SwingConstants.CENTER,
            actionPerformed: {

              // The values are read before anything changes, because the fields are bound to the
              // selected marker that deleteTask removes. The old marker is then replaced by a new
              // one built from the edited values.
              Date d = dateChooser.date
              String m = markTextField.text
              String n = notesTextArea.text

              model.mainMVC.controller.deleteTask(dayDisplay.selectedTimelineMarker)
              model.mainMVC.controller.newTask(m, n, d)

            })
      } // end panel - action buttons

      markTextField = textField(
          constraints: "growx, wrap",
          text: bind(
              source: dayDisplay, sourceProperty: "selectedTimelineMarker",
              converter: { it?.mark }))

      // The minimum height of 50 keeps the notes area visible when the day display takes most of
      // the space.
      scrollPane(constraints: "growx, gapbottom 10", minimumSize: [0, 50]) {
        notesTextArea = textArea(
            wrapStyleWord: true,
            lineWrap: true,
            text: bind(
                source: dayDisplay,
                sourceProperty: "selectedTimelineMarker",
                converter: { it?.notes }))
      }

    } // end panel - marker editor
  } // end panel - main
} // end dialog - main
