/*
 * Checks timeline persistence: writing a timeline to a file and reading it back through a
 * properties file, keeping the user's comments, leaving an existing default timeline alone,
 * rejecting bad configuration and failing saves, and two-way syncing with a remote source. The
 * timeline helper gives each marker a fixed, minute-spaced time, so the triples from marks compare
 * exactly.
 */
package com.zensavio.timestamper.core

import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import static org.junit.Assert.*

class TimelineFileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder()

    static Timeline timeline(Map marks) {
        def t = new Timeline()
        // Each marker is one minute after the one before it; the third entry gets 1700000000000 +
        // 2 * 60000 = 1700000120000.
        marks.each { mark, notes -> t.addMarker(new Date(1700000000000L + t.iterator().size() * 60000), mark, notes) }
        t
    }

    static List marks(Timeline t) { t.collect { [it.timestamp, it.mark, it.notes] } }

    @Test void timelineWrittenAndReadBackThroughProperties() {
        def file = tmp.newFile('timeline.txt')
        // Exercises a 110-character mark, notes with a line break, and a mark and notes that start
        // with '#', which the read must not take as comment lines.
        def written = timeline([('x' * 100 + ' long task'): 'No comments.', short: 'line one\nline two', '#1 first': '# heading'])
        new FileTimelineSource(file.toURI()).persist(written)
        file.text = '# my comments\n' + file.text
        def comments = new ByteArrayOutputStream()
        new FileTimelineSource(file.toURI()).readWithComments(comments)
        assertEquals('# my comments', comments.toString().trim())
        def props = tmp.newFile('t.properties')
        props.text = "timeline.uri=${file.toURI()}\n"

        def read = props.withInputStream { new TimelineProperties(it) }.timeline
        assertEquals(marks(written), marks(read))
    }

    // The no-argument TimelineProperties uses timeline.default.txt in the working directory and
    // must read an existing file rather than overwrite it.
    @Test void defaultPropertiesKeepAnExistingTimeline() {
        def file = new File('timeline.default.txt').absoluteFile
        try {
            new FileTimelineSource(file.toURI()).persist(timeline([kept: '']))
            def before = file.text
            assertEquals(['kept'], new TimelineProperties().timeline*.mark)
            assertEquals(before, file.text)
        } finally {
            new File('.').listFiles().findAll { it.name.startsWith('timeline.default.') }*.delete()
        }
    }

    @Test void invalidUrisAndFailedSavesFail() {
        // The escaped colon leaves the value "bad uri:x", whose space makes it an invalid URI.
        assertThrows(IOException) { new TimelineProperties(new ByteArrayInputStream('timeline.uri=bad uri\\:x'.bytes)) }
        def local = tmp.newFile('local.txt').toURI()
        assertThrows(IOException) {
            new TimelineProperties(new ByteArrayInputStream("timeline.uri=$local\nremote.timeline.w.uri=bad uri\\:x".bytes))
        }
        def timers = { Thread.allStackTraces.keySet().findAll { it.name.endsWith('sync-timer') } }
        // Failing constructors must not leave sync-timer threads running: each new timer is joined
        // for up to a second and must have stopped.
        def running = timers()
        def remote = "timeline.uri=$local\nremote.timeline.b.uri=$local\n"
        assertThrows(IllegalArgumentException) { new TimelineProperties(new ByteArrayInputStream((remote + 'remote.timeline.b.update-interval=0').bytes)) }
        assertThrows(UnsupportedOperationException) { new TimelineProperties(new ByteArrayInputStream((remote + 'remote.timeline.a.uri=ssh://host/t.txt').bytes)) }
        (timers() - running).each { it.join(1000); assertFalse(it.name, it.alive) }
        def props = new TimelineProperties(new ByteArrayInputStream("timeline.uri=$local".bytes))
        assertThrows(IOException) { props.save([write: { int b -> throw new IOException('disk full') }] as OutputStream) }
    }

    @Test void syncPullsAndPushesBothWays() {
        def local = timeline([a: 'local'])
        def remoteFile = tmp.newFile('remote.txt')
        def remoteSource = new FileTimelineSource(remoteFile.toURI())
        remoteSource.persist(timeline([b: 'remote', c: 'remote']))

        def target = new SyncTarget('work', remoteSource, local)
        // The first sync reports a change, since both sides gain the markers they lacked; a second
        // sync finds nothing new and returns false.
        assertTrue(target.sync())
        assertEquals(['a', 'b', 'c'] as Set, local*.mark as Set)
        assertEquals(['a', 'b', 'c'] as Set, remoteSource.read()*.mark as Set)
        assertFalse(target.sync())

        local.addMarker(new Date(1800000000000L), 'd', '')
        // With pushing off, a local-only marker must leave the remote file byte for byte
        // unchanged.
        target.pushEnabled = false
        def before = remoteFile.text
        target.sync()
        assertEquals(before, remoteFile.text)
    }

    @Test(expected = IOException) void unreadableRemoteFailsSync() {
        new SyncTarget('gone', new FileTimelineSource(new File(tmp.root, 'missing.txt').toURI()), new Timeline()).sync()
    }
}
