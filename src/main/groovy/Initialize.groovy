/*
 * Adjusts the app for the native platform, picks a Swing look and feel, and adds lazy trace and
 * debug methods to log4j loggers.
 */
import griffon.util.GriffonPlatformHelper
import groovy.swing.SwingBuilder

GriffonPlatformHelper.tweakForNativePlatform(app)

// Tries each look and feel in order and keeps the first one that loads.
SwingBuilder.lookAndFeel('system', 'nimbus', ['metal', [boldFonts: false]])

// Extension methods
org.apache.log4j.Logger.metaClass.traceIfEnabled = { Closure message, Throwable throwable = null ->
    if (delegate.isTraceEnabled()) {
        // The message closure runs only when trace is enabled, so costly strings are never built
        // otherwise.
        return throwable != null ? delegate.trace(message.call(), throwable) : delegate.trace(message.call())
    }
}

org.apache.log4j.Logger.metaClass.debugIfEnabled = { Closure message, Throwable throwable = null ->
    if (delegate.isDebugEnabled()) {
        return throwable != null ? delegate.debug(message.call(), throwable) : delegate.debug(message.call())
    }
}
