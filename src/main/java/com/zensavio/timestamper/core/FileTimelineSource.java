/*
 * Stores a timeline in a local file. read and readWithComments open a fresh input stream on each
 * call and hand it to StreamBasedTimelineSource's parser, and persist rewrites the whole file
 * through that class's writer. The try-with-resources blocks close each stream even when parsing
 * or writing fails. Authentication only checks permissions on the file's parent directory, not on
 * the file itself.
 */
package com.zensavio.timestamper.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

public class FileTimelineSource extends TimelineSource {

    private File file;

    public FileTimelineSource(URI uri) {
        super(uri);
        // new File(URI) rejects any URI that is not an absolute, hierarchical file URI without
        // authority, query or fragment, so such input fails here with IllegalArgumentException.
        this.file = new File(uri);
    }

    public Timeline read() throws IOException {
        try (FileInputStream fin = new FileInputStream(file)) {
            return StreamBasedTimelineSource.readFromStream(fin);
        }
    }

    public Timeline readWithComments(OutputStream commentStream)
    throws IOException {

        try (FileInputStream fin = new FileInputStream(file)) {
            return StreamBasedTimelineSource.readFromStream(fin, commentStream);
        }
    }

    public void persist(Timeline t) throws IOException {
        // Opening the output stream truncates the file first, so a failure partway through writing
        // leaves only part of the timeline.
        try (FileOutputStream fout = new FileOutputStream(file)) {
            StreamBasedTimelineSource.writeToStream(fout, t);
        }
    }

    public boolean isAuthenticated() {
        File dir = file.getParentFile();
        return dir.canRead() && dir.canWrite();
    }

    public void authenticate() throws AuthenticationException {
        File dir = file.getParentFile();
        if (!dir.canRead()) {
            throw new AuthenticationException("This FileTimelineSource does not have read "
                    + "access to the parent directory for the given file ("
                    + this.file.getAbsolutePath() + ".");
        }
        if (!dir.canWrite()) {
            throw new AuthenticationException("This FileTimelineSource does not have write "
                    + "access to the parent directory for the given file ("
                    + this.file.getAbsolutePath() + ".");
        }
    }

}
