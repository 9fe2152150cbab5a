/*
 * Stand-in for the Griffon runtime (not served by any registry here): just the members that
 * Application.groovy, Initialize.groovy and the MVC groups use. main reads the Application config
 * script and /application.properties, runs Initialize with `app` bound, builds the startup groups
 * on the event dispatch thread and shows the frame that each group's `application` node made.
 */
package griffon.application

import groovy.swing.SwingBuilder
import groovy.swing.factory.FrameFactory
import org.apache.log4j.Logger

import java.awt.Window
import javax.swing.SwingUtilities

class StandaloneApplication {
    final Properties applicationProperties = new Properties()
    ConfigObject config
    final Map groups = [:]
    final List frames = []

    static void main(String[] args) {
        def app = new StandaloneApplication()
        SwingUtilities.invokeAndWait { app.startup() }
    }

    void startup() {
        getClass().getResourceAsStream('/application.properties').withStream { applicationProperties.load(it) }
        config = new ConfigSlurper().parse(Class.forName('Application'))
        Script initialize = Class.forName('Initialize').newInstance()
        initialize.binding = new Binding(app: this)
        initialize.run()
        config.application.startupGroups.each { buildMVCGroup([:], it, it) }
        frames*.visible = true
    }

    Map buildMVCGroup(Map args, String type, String name) {
        def classes = config.mvcGroups[type]
        def model = Class.forName(classes.model).newInstance()
        def controller = Class.forName(classes.controller).newInstance()
        def logger = Logger.getLogger(classes.controller)
        def app = this
        [model, controller].each { member ->
            args.each { key, value -> if (member.hasProperty(key)) member[key] = value }
        }
        controller.metaClass.getApp = { -> app }
        controller.metaClass.getLogger = { -> logger }
        controller.metaClass.buildMVCGroup = { Map a, String t, String n -> app.buildMVCGroup(a, t, n) }

        def view = new SwingBuilder()
        view.registerFactory('application', new FrameFactory() {
            Object newInstance(FactoryBuilderSupport builder, Object node, Object value, Map attributes) {
                def frame = super.newInstance(builder, node, value, attributes)
                app.frames << frame
                frame
            }
        })
        [model: model, controller: controller, app: app, logger: logger].each { view.setVariable(it.key, it.value) }
        controller.model = model
        controller.view = view
        view.build(Class.forName(classes.view))

        def group = groups[name] = [model: model, view: view, controller: controller]
        [model, controller].each { if (it.respondsTo('mvcGroupInit')) it.mvcGroupInit(args) }
        group
    }

    void shutdown() {
        Window.windows*.dispose()
        System.exit(0)
    }
}
