/*
 * Controller for a time-tracking window that keeps the timeline and its current marker in the
 * shared model. mvcGroupInit builds the notes and punchcard dialog groups, loads a properties
 * config from the user's home directory and picks the timeline file to open. load reads that file
 * into the model. newTask and deleteTask edit the timeline and then look up the current marker
 * again. exitGracefully writes the config, syncs the remote timelines marked sync-on-exit and writes
 * the timeline back before the application shuts down.
 */
package com.zensavio.timestamper

import com.zensavio.timestamper.core.TimelineMarker
import com.zensavio.timestamper.core.TimelineProperties
import com.zensavio.timestamper.core.TimelineSourceFactory

import javax.swing.JFileChooser

class TimeStamperMainController {

    /* MVC injections. */
    def model
    def view

    def syncTimers = [:]

    /**
     * The file's canonical path is stored as lastUsed before reading, so the next start reopens
     * it. If resolving that path throws IOException, the error is only logged and loading
     * continues.
     */
    def load = { File file ->

        // If we are successful change the last used file
        try { model.config.setProperty('lastUsed', file.canonicalPath) }
        catch(IOException e) { logger.error(e) }

        model.timelineProperties = file.withInputStream { new TimelineProperties(it) }
        model.timelinePropertiesFile = file
        model.timeline = model.timelineProperties.timeline
        def lastMarker = model.timeline.getLastMarker(new Date())
        model.currentMarker = lastMarker

        return lastMarker
    }

    /** Persists the timeline and writes its properties to the properties file in use. */
    def save = { evt = null ->
        model.timelinePropertiesFile.withOutputStream { model.timelineProperties.save(it) }
    }

    /** Copies the timeline into a file the user picks; the properties then name that file. */
    def saveas = { evt = null ->
        if (view.fileDialog.showSaveDialog(view.frame) == JFileChooser.APPROVE_OPTION) {
            model.timelineProperties.timelineSource =
                    TimelineSourceFactory.newInstance(view.fileDialog.selectedFile.toURI())
            save()
        }
    }

    /**
     * evt defaults to null, so this closure can be called directly or as an event handler. A
     * failed config write or sync is logged and does not stop the timeline save or the shutdown.
     */
    def exitGracefully = { evt = null ->
        logger.traceIfEnabled { "Exiting gracefully." }
        logger.debugIfEnabled { "Config: $model.config" }
        logger.debugIfEnabled { "Storing config to file: $model.configFile.path" }
        try { model.configFile.withOutputStream { out ->  model.config.store(out, null) } }
        catch (IOException e) {
            logger.error("Unable to save the configuration file", e) }
        model.timelineProperties.syncTargets.findAll { it.syncOnExit }.each { target ->
            try { target.sync() }
            catch (IOException e) {
                logger.error("Unable to sync with $target.name", e) }
        }
        save()

        logger.traceIfEnabled { "Completed graceful shutdown." }
        app.shutdown()
    }

    /**
     * The current marker is looked up again for the present time instead of assuming the new
     * marker is current, since its timestamp can be any date.
     */
    def newTask = { mark, notes="No comments.", timestamp=new Date() ->
        def marker = new TimelineMarker(timestamp, mark, notes)
        model.timeline.addMarker(marker)
        def lastMarker = model.timeline.getLastMarker( new Date() )
        model.currentMarker = lastMarker
        // the timeline changed in place even when the current marker stays the same
        model.firePropertyChange('currentMarker', null, lastMarker)
        return lastMarker
    }

    def deleteTask = { marker ->
        model.timeline.removeMarker marker
        def lastMarker = model.timeline.getLastMarker( new Date() )
        model.currentMarker = lastMarker
        model.firePropertyChange('currentMarker', null, lastMarker)
        return lastMarker
    }

    void mvcGroupInit(Map args) {
        logger.traceIfEnabled { 'Initializing TimeStamperMain MVC...' }
        def thisMVC = [model: model, view: view, controller: this]
        // Each dialog gets this group's model, view and controller so it can reach the main model.
        model.notesDialogMVC = buildMVCGroup([ mainMVC: thisMVC ],
                'NotesDialog', 'notesDialog')
        model.punchcardDialogMVC = buildMVCGroup([ mainMVC: thisMVC ],
                'PunchcardDialog', 'punchcardDialog')

        // initialize configuration
        Properties prop = new Properties()

        String userHomeDir = System.getProperty('user.home')
        def configFile = new File(userHomeDir, '.timestamperrc')
        // Creating an empty file on first run lets the read below proceed instead of failing on a
        // missing file.
        if (!configFile.exists()) configFile.createNewFile()
        logger.traceIfEnabled { "'$configFile.name'" }

        try { configFile.withInputStream { prop.load(it) } }
        catch(IOException ioe) { logger.error('Unable to load configuration',
                ioe) }
        model.config = prop
        model.configFile = configFile

        // initialize Timeline properties
        String lastUsed = model.config.getProperty('lastUsed', null)
        // With no lastUsed entry, a relative default name is used, resolved against the working
        // directory. It is written back so the stored config records it.
        if (lastUsed == null) {
            lastUsed = 'timeline.default.properties'
            model.config.setProperty('lastUsed', lastUsed)
        }

        logger.traceIfEnabled { "Reading Timeline properties from '$lastUsed'" }

        model.timelinePropertiesFile = new File(lastUsed)
        // The timeline file is created if missing so that it exists before it is loaded.
        if (!model.timelinePropertiesFile.exists())
            model.timelinePropertiesFile.createNewFile()

        load(model.timelinePropertiesFile)
    }
}
