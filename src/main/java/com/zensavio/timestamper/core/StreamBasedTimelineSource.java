package com.zensavio.timestamper.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.ParseException;
import java.util.Date;
import java.util.Scanner;

public class StreamBasedTimelineSource extends TimelineSource {

    private static final int lineWrap = 78;

    private enum ReadingState {
        NewMarker, StartMark, ReadMark, StartNotes, ReadNotes, EndMarker };

    private InputStream in;
    private OutputStream out;
    private ByteArrayOutputStream comments;

    public StreamBasedTimelineSource(InputStream inStream,
            OutputStream outStream) {

        super(null);
        this.in = inStream;
        this.out = outStream;
        this.comments = new ByteArrayOutputStream();
    }

    public Timeline read() throws IOException {
        return readFromStream(in, comments);
    }

    public void persist(Timeline t) throws IOException {
        writeToStream(out, t);
    }

    public void authenticate() throws AuthenticationException { }

    public boolean isAuthenticated() { return true; }

    public byte[] getCommentBytes() {
        return comments.toByteArray();
    }

    public static void writeToStream(OutputStream stream, Timeline timeline)
    throws IOException {

        Writer out =  new OutputStreamWriter(stream);
        for (TimelineMarker tm : timeline) {
            out.write(Timeline.longFormat.format(tm.getTimestamp()) + "\n");

            String mark = tm.getMark().replace('\n', '\u0000');

            if (mark.length() < lineWrap)
                out.write(mark + "\n");

            else {
                int i;
                for (i = 0; i + lineWrap < mark.length(); i += lineWrap)
                    out.write(mark.substring(i, i + lineWrap) + "\\\n");

                if ( i < mark.length())
                    out.write(mark.substring(i, mark.length()) + "\n");
            }

            String notes = tm.getNotes().replace('\n', '\u0000');

            if (notes.length() < lineWrap)
                out.write(notes + "\n");

            else {
                int i;
                for (i = 0; i + lineWrap < notes.length(); i += lineWrap)
                    out.write(notes.substring(i, i + lineWrap) + "\\\n");

                if ( i < notes.length())
                    out.write(notes.substring(i, notes.length()) + "\n");
            }

            out.write("\n");
        }
        out.flush();
    }

    public static Timeline readFromStream(InputStream stream) throws IOException {
        return readFromStream(stream, null);
    }

    public static Timeline readFromStream(InputStream stream, OutputStream commentStream)
    throws IOException {
        Scanner in = new Scanner(stream);

        Timeline timeline = new Timeline();
        PrintWriter commentsWriter = (commentStream == null) ? null : new PrintWriter(commentStream);

        //parse in the timelines, markers, comments
        ReadingState readingState = ReadingState.NewMarker;
        String line;

        Date d = null;
        StringBuilder mark = null;
        StringBuilder notes = null;

        int lineNumber = 0;

        while (in.hasNextLine()) {
            line = in.nextLine();
            lineNumber++;

            //between markers a comment line is added to our string; within one it is a mark or notes
            if (line.startsWith("#") && (readingState == ReadingState.NewMarker
                    || readingState == ReadingState.EndMarker)) {
                if (commentsWriter != null)
                    commentsWriter.println(line);
                continue;
            }

            switch (readingState) {
            case NewMarker:
                //this line should be a brand new timestamp
                try {
                    d = Timeline.longFormat.parse(line);

                } catch (ParseException pe) {
                    throw new IOException(
                            "Error parsing timeline file at line "
                            + lineNumber + ": expected a new marker date but could not parse"
                            + " the date. Error: " + pe.getLocalizedMessage());
                }
                readingState = ReadingState.StartMark;
                continue;
            case StartMark:
                mark = new StringBuilder();

            case ReadMark:
                //this line is the mark name
                if (line.endsWith("\\")) {
                    readingState = ReadingState.ReadMark;
                    line = line.substring(0, line.length() - 1);
                } else
                    readingState = ReadingState.StartNotes;

                mark.append(line);
                break;

            case StartNotes:
                notes = new StringBuilder();

            case ReadNotes:
                //this line is the mark's notes
                if (line.endsWith("\\")) {
                    readingState = ReadingState.ReadNotes;
                    line = line.substring(0, line.length() - 1);
                } else
                    readingState = ReadingState.EndMarker;

                notes.append(line);
                break;

            case EndMarker:
                //add the mark to the timeline
                //note:  the line should be a newline (blank line)
                String sMark = mark.toString().replace('\u0000', '\n');
                String sNotes = notes.toString().replace('\u0000', '\n');
                timeline.addMarker(d, sMark, sNotes);
                readingState = ReadingState.NewMarker;
                break;
            }
        }

        if (commentsWriter != null)
            commentsWriter.flush();
        return timeline;
    }
}
