/*
 * Runs the whole application in-process through StandaloneApplication and checks it from the
 * outside: the first start, tasks kept across a restart, loading and saving timelines through a
 * stubbed file dialog, syncing remote timelines on close, and editing a day in the punchcard
 * dialog. Every test starts from a blank state, because the rc file and the default timeline files
 * are deleted first. Swing work runs on the event dispatch thread through edt. All windows are
 * disposed afterwards.
 */
package com.zensavio.timestamper

import com.zensavio.timestamper.core.FileTimelineSource
import com.zensavio.timestamper.core.Timeline
import griffon.application.StandaloneApplication
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import java.awt.Container
import java.awt.Window
import javax.swing.JFileChooser
import javax.swing.SwingUtilities

import static org.junit.Assert.*

class TimeStamperAppTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder()
    File home = new File(System.getProperty('user.home'))
    // Rounded down to a whole second, so markers built from it carry no milliseconds; e.g.
    // 1700000123456 ms becomes 1700000123000 before the hour is taken off.
    Date hourAgo = new Date((System.currentTimeMillis().intdiv(1000) - 3600) * 1000)

    @Before void firstRun() {
        // Makes sure the home directory exists, so the app can create .timestamperrc there as
        // firstStartShowsFrameAndDialogs expects.
        home.mkdirs()
        new File(home, '.timestamperrc').delete()
        ['properties', 'txt'].each { new File("timeline.default.$it").delete() }
    }

    @After void closeWindows() { edt { Window.windows*.dispose() } }

    // invokeAndWait blocks until the closure has run on the event dispatch thread, and the local
    // variable carries its result back; an exception thrown inside reaches the caller wrapped in
    // InvocationTargetException.
    static edt(Closure c) { def result; SwingUtilities.invokeAndWait { result = c() }; result }

    static StandaloneApplication start() {
        edt {
            def app = new StandaloneApplication()
            // Replaces the stub's shutdown, which disposes windows and calls System.exit, with a
            // no-op, so that exitGracefully in a test cannot end the test JVM.
            app.metaClass.shutdown = { -> }
            app.startup()
            app
        }
    }

    // Depth-first search: the direct children are checked for matching text first, and only then
    // are child containers searched; the result is null when no component matches.
    static find(Container c, String text) {
        c.components.find { it.hasProperty('text') && it.text == text } ?:
                c.components.findResult { it instanceof Container ? find(it, text) : null }
    }

    // The map goes from mark to date, and each marker gets empty notes; it also writes a
    // name.properties file pointing at the timeline and returns the .txt file.
    static File timelineFile(File dir, String name, Map marks) {
        def file = new File(dir, "${name}.txt")
        def timeline = new Timeline()
        marks.each { mark, date -> timeline.addMarker(date, mark, '') }
        new FileTimelineSource(file.toURI()).persist(timeline)
        new File(dir, "${name}.properties").text = "timeline.uri=${file.toURI()}\n"
        file
    }

    @Test void firstStartShowsFrameAndDialogs() {
        def app = start()
        def main = app.groups.TimeStamperMain
        assertTrue(app.frames[0].visible)
        assertNotNull(find(app.frames[0], 'Current task started at '))
        assertTrue(new File(home, '.timestamperrc').exists())
        assertTrue(['timeline.default.properties', 'timeline.default.txt'].every { new File(it).exists() })
        assertEquals(0, main.model.timeline.size())

        edt { main.view.notesVisibleButton.doClick(); main.view.punchcardVisibleButton.doClick() }
        assertTrue(app.groups.notesDialog.view.dialog.visible)
        assertTrue(app.groups.punchcardDialog.view.dialog.visible)
    }

    @Test void tasksSurviveARestart() {
        def controller = start().groups.TimeStamperMain.controller
        edt {
            // Placed one minute before the second task, so after the reload the timeline order is
            // first, then second, and the current marker is the later one.
            controller.newTask('first', 'n', new Date(hourAgo.time - 60000))
            controller.newTask('second', 'n', hourAgo)
            controller.exitGracefully()
        }
        def model = start().groups.TimeStamperMain.model
        assertEquals(['first', 'second'], model.timeline*.mark)
        assertEquals('second', model.currentMarker.mark)
    }

    @Test void loadSaveAndSaveACopy() {
        def other = timelineFile(tmp.root, 'other', [loaded: hourAgo])
        def props = new File(tmp.root, 'other.properties')
        def copy = new File(tmp.root, 'copy.txt')
        def main = start().groups.TimeStamperMain
        def optionsMenu = main.view.optionsMenu
        edt {
            // A map stands in for the view's JFileChooser; returning 0 is
            // JFileChooser.APPROVE_OPTION, so loading picks other.properties.
            main.view.setVariable('fileDialog', [showOpenDialog: { 0 }, selectedFile: props])
            find(optionsMenu, 'Load Timeline...').doClick()
            main.controller.newTask('added')
            find(optionsMenu, 'Save Timeline').doClick()

            // The cancelled copy must change nothing; only the approved copy that follows rewrites
            // timeline.uri in the loaded properties file, as the final assertion checks.
            main.view.setVariable('fileDialog', [showSaveDialog: { JFileChooser.CANCEL_OPTION }])
            find(optionsMenu, 'Save a new copy...').doClick()
            main.view.setVariable('fileDialog', [showSaveDialog: { 0 }, selectedFile: copy])
            find(optionsMenu, 'Save a new copy...').doClick()
        }
        assertEquals(['loaded', 'added'], main.model.timeline*.mark)
        assertTrue(other.text.contains('added'))
        assertFalse(new File('timeline.default.txt').text.contains('added'))
        assertTrue(copy.text.contains('loaded') && copy.text.contains('added'))
        def saved = new Properties()
        props.withInputStream { saved.load(it) }
        assertEquals(copy.toURI().toString(), saved.'timeline.uri')
    }

    @Test void closeSyncsRemoteTimelines() {
        def local = timelineFile(tmp.root, 'local', [:])
        def remote = timelineFile(tmp.root, 'remote', [remote: hourAgo])
        def props = new File(tmp.root, 'local.properties')
        // Adds a remote timeline named work to the local properties, so exitGracefully must push
        // the local task out and pull the remote marker in.
        props << "remote.timeline.work.uri=${remote.toURI()}\n"
        def controller = start().groups.TimeStamperMain.controller
        edt {
            controller.load(props)
            controller.newTask('local task')
            controller.exitGracefully()
        }
        assertTrue(remote.text.contains('local task'))
        assertTrue(local.text.contains('remote'))
    }

    @Test void punchcardEditsTheMarkersOfADay() {
        def app = start()
        def controller = app.groups.TimeStamperMain.controller
        def punchcard = app.groups.punchcardDialog.view
        def yesterday = new Date(hourAgo.time - 24 * 3600 * 1000)
        edt {
            controller.newTask('morning', 'notes', yesterday)
            controller.newTask('later', 'n', new Date(yesterday.time + 60000))
            def today = find(punchcard.dialog, 'Today')
            // Clicks the component placed just before the Today button in its container, which
            // moves the day view back to yesterday, where both new markers lie.
            today.parent.components[today.parent.components.findIndexOf { it.is(today) } - 1].doClick()
            assertEquals(2, punchcard.dayDisplay.list.model.size())

            // Selecting a marker fills the notes field, and Apply Changes writes the edited mark
            // back; deleting index 1 then leaves only the renamed marker in the model and the
            // list.
            punchcard.dayDisplay.list.selectedIndex = 0
            assertEquals('notes', punchcard.notesTextArea.text)
            punchcard.markTextField.text = 'renamed'
            find(punchcard.dialog, 'Apply Changes').doClick()
            punchcard.dayDisplay.list.selectedIndex = 1
            find(punchcard.dialog, 'Delete Marker').doClick()
        }
        assertEquals(['renamed'], app.groups.TimeStamperMain.model.timeline*.mark)
        assertEquals(1, punchcard.dayDisplay.list.model.size())
    }
}
