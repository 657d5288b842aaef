/*
 * Adapts Writer output to Log.d under the given tag. Characters collect in a buffer until a
 * newline, which is dropped and sends the line to the log. flush and close log any partial line,
 * and empty lines are never logged.
 */
package app.util;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {

    private final String tag;

    private StringBuilder buffer = new StringBuilder(128);

    public LogWriter(String tag) {
        this.tag = tag;
    }

    private void flushLine() {
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close() {
        flushLine();
    }

    @Override
    public void flush() {
        flushLine();
    }

    @Override
    public void write(char[] buf, int offset, int count) {
        for (int i = 0; i < count; ++i) {
            char ch = buf[offset + i];
            if (ch == '\n') {
                flushLine();
            } else {
                buffer.append(ch);
            }
        }
    }
}
