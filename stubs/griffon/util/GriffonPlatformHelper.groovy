/*
 * Stand-in for the Griffon runtime (not served by any registry here): only the member that
 * Initialize.groovy calls. This plain start needs no platform tweak, so it changes nothing.
 */
package griffon.util

class GriffonPlatformHelper {
    static void tweakForNativePlatform(app) { }
}
