package com.zensavio.timestamper

import java.awt.Color
import java.awt.Font
import java.awt.Rectangle
import java.awt.event.KeyEvent

import javax.swing.BoxLayout
import javax.swing.JDialog
import javax.swing.JFileChooser
import javax.swing.SwingConstants

import net.miginfocom.swing.MigLayout

import com.zensavio.GUIUtil
import com.zensavio.timestamper.core.Timeline

taskTextFieldChanged = { evt ->
/*
 * Text field to enter task name.
 *
 * on releasing the escape key: revert the text field contents to the current task
 * on releasing the return key: set the current task to be what is in the text field
 * on releasing any other key: change the font to "not bold".
 *
 * this lets us see that there are uncommitted changes in the text field
 */
    if (evt.keyCode == KeyEvent.VK_ENTER) {
        taskTextField.font = taskBoldFont
        controller.newTask taskTextField.text
    } else if (evt.keyCode == KeyEvent.VK_ESCAPE) {
        taskTextField.font = taskBoldFont
        def mark = model.currentMarker?.mark
        taskTextField.text = mark
    } else if (! evt.isActionKey()) {
        taskTextField.font = taskThinFont
    }
}

showNotes = { evt ->
    model.notesDialogMVC.view.dialog.visible = \
            notesVisibleButton.selected
}

showPunchcard = { evt ->
    model.punchcardDialogMVC.view.dialog.visible = \
            punchcardVisibleButton.selected
}

mousePressed = { evt -> mousePressRelativeToFrame = evt?.point }

mouseDragged = { evt -> GUIUtil.componentDragged frame, evt, mousePressRelativeToFrame,
        new Rectangle(java.awt.Toolkit.defaultToolkit.screenSize) }

updateTimer = new javax.swing.Timer(1000, action(name: 'GUI Refresh', closure: {
    def date = new Date()
    currentTimeLabel.text = Timeline.shortFormat.format(date)

    if (model.currentMarker != null) {
        /* determine how much time has passed */
        Long seconds = date.time - model.currentMarker.timestamp.time

        seconds /= 1000

        // get minutes and seconds
        Long minutes = seconds / 60
        seconds = seconds % 60

        // get hours (and days) and minutes
        Long hours = minutes / 60
        minutes = minutes % 60

        // get days and hours
        Long days = hours / 24
        hours = hours % 24

        def sb = new StringBuilder()

        if (days > 0) sb.append "${days}day "
        if (hours > 0) sb.append "${hours}hr "
        if (minutes > 0) sb.append "${minutes}min "
        sb.append "${seconds}sec"

        totalTimeLabel.text = sb.toString()
    } else totalTimeLabel.text = ''
}))
updateTimer.start()

/* Context menu for punchcard/configuration options.
 */
optionsMenu = popupMenu {
    menuItem(icon: imageIcon('/document-save-16x16.png'),
            text: "Save Timeline",
            actionPerformed: controller.&save )

    menuItem(icon: imageIcon('/document-save-as-16x16.png'),
            text: "Save a new copy...", actionPerformed: controller.&saveas)

    menuItem(icon: imageIcon('/document-open-16x16.png'),
            text: "Load Timeline...",
            actionPerformed: {
                if (fileDialog.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                    controller.load(fileDialog.selectedFile)
                }
            })

    aboutMenuItem = checkBoxMenuItem(text: 'About...',
            actionPerformed: { aboutDialog.visible = aboutMenuItem.selected } )
}

fileDialog = fileChooser()

/* Build the GUI components.
 */
frame = application(
        title: 'TimeStamper',
        location: [50, 50],
        locationByPlatform: true,
        minimumSize: [325, 0],
        pack: true,
        undecorated: true,
        iconImage: imageIcon('/appointment-new-32x32.png').image,
        iconImages: [imageIcon('/appointment-new-32x32.png').image,
            imageIcon('/appointment-new-16x16.png').image],
        componentMoved: {
            evt -> model.absoluteLocation = frame.location
        }) {

    logger.traceIfEnabled { 'Building TimeStamperMain GUI' }
    panel(
        border: lineBorder(color: Color.BLACK, thickness: 1, parent: true),
        layout: new MigLayout('insets 0 5 0 0, fill', '', '[]0[]0[]'),
        mousePressed: mousePressed, mouseDragged: mouseDragged) {

        def mainFont = new Font(Font.SANS_SERIF, Font.BOLD, 12)
        def timeFont = new Font(Font.SANS_SERIF, Font.BOLD, 14)

        /* First row: current task start time, and window controls.
         */
        label(font: mainFont, 'Current task started at ')
        label(constraints: 'align leading',
                font: timeFont, foreground: [0, 102, 102],
                text: bind(
                    source: model, sourceProperty: 'currentMarker',
                    sourceValue: {
                        if (model.currentMarker == null) '00:00:00'
                        else Timeline.shortFormat.format(
                                model.currentMarker.timestamp)})
                )

        panel(constraints: 'alignx trailing, aligny top, wrap') {
            boxLayout(axis: BoxLayout.X_AXIS)

            button(mouseClicked: { evt ->
                        optionsMenu.show evt.component, evt.x, evt.y },
                    icon: imageIcon('/16-tool-a.png'),
                    rolloverIcon: imageIcon('/16-tool-a-hover.png'),
                    border: emptyBorder(0),
                    contentAreaFilled: false,
                    hideActionText: true,
                    toolTipText: 'Options Menu')

            button(actionPerformed: controller.&exitGracefully,
                    icon: imageIcon('/16-em-cross.png'),
                    rolloverIcon: imageIcon('/16-em-cross-hover.png'),
                    border: emptyBorder(0),
                    contentAreaFilled: false,
                    hideActionText: true,
                    toolTipText: 'Close Application')
        }

        /* Second row: task text field, add note button, punchcard visible button
         */
        taskTextField = textField(constraints: 'growx, span 2, w 250::',
                keyReleased: taskTextFieldChanged,
                toolTipText:'The current task',
                text: bind(source: model, sourceProperty: 'currentMarker',
                    sourceValue: {model.currentMarker?.mark}), 'Task name')
        taskThinFont = taskTextField.font
        taskBoldFont = taskTextField.font.deriveFont(Font.BOLD)

        panel(constraints: 'alignx leading, aligny top, gapright 5px, wrap') {
            boxLayout(axis: BoxLayout.X_AXIS)
            notesVisibleButton = toggleButton(
                    actionPerformed: showNotes,
                    icon: imageIcon('/16-em-pencil.png'),
                    hideActionText: true,
                    border: emptyBorder(4),
                    toolTipText: 'Show/hide task notes.' )

            punchcardVisibleButton = toggleButton(
                    actionPerformed: showPunchcard,
                    icon: imageIcon('/16-file-archive.png'),
                    hideActionText: true,
                    border: emptyBorder(4),
                    toolTipText: 'Show/hide the timeline display.' )
        }

        /* Third row: total time for the current task, and current time
         */
        totalTimeLabel = label(constraints: 'alignx leading', font: timeFont,
                foreground: [0, 153, 0], '')

        currentTimeLabel = label(constraints: 'align trailing', font: timeFont,
                foreground: [204, 0, 0], '00:00:00')
    }
}

aboutDialog = dialog(new JDialog(frame), visible: false, locationRelativeTo: null, pack: true,
        undecorated: true, title: "About TimeStamper v${app.applicationProperties.'app.version'}") {
    panel(layout: new MigLayout('fill'),
            border: lineBorder(color: Color.BLACK, thickness: 1)) {
        label(font: new Font(Font.SANS_SERIF, Font.PLAIN, 18),
                text: 'TimeStamper', constraints: 'growx, wrap',
                horizontalAlignment: SwingConstants.CENTER)
        label(text: "version ${app.applicationProperties.'app.version'} by Alex Sample",
                constraints: 'growx, wrap', horizontalAlignment: SwingConstants.CENTER)
        textField(text: 'http://www.sample-site.example/timestamper', constraints: 'growx',
                foreground:[0, 0, 200], editable: false,
                horizontalAlignment: SwingConstants.CENTER)
    }
}
