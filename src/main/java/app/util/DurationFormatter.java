/*
 * Prints a millisecond duration compactly, such as "+1h2m3s456ms", to a PrintWriter. writePadded
 * holds LOCK while formatDuration fills the shared static buffer and the text is printed, so
 * concurrent callers cannot overwrite each other. formatDuration splits the value into units and
 * appends each one through appendUnit. When a width is requested, it first sums digitWidth results
 * so it can left-pad with spaces.
 */
package app.util;

import java.io.PrintWriter;

public final class DurationFormatter {
    private static final Object LOCK = new Object();

    /**
     * Shared by all calls and touched only under LOCK; formatDuration swaps in a larger array when
     * the requested width exceeds its size.
     */
    private static char[] buffer = new char[24];

    // Characters a unit field takes (digits plus suffix), or 0 when the field is left out.
    private static int digitWidth(int value, int offset, boolean padRequired,
            int padSlotsRemaining) {
        // Mirrors appendUnit's digit choice so the width is known before writing: 3 digits above
        // 99 or with 3 pad slots, 2 above 9 or with 2 slots, else 1.
        boolean pad = padRequired && padSlotsRemaining >= 3;
        if (value > 99 || pad) return 3 + offset;

        pad = padRequired && padSlotsRemaining >= 2;
        if (value > 9 || pad) return 2 + offset;

        pad = (padRequired && offset == 0) || padRequired || value > 0;
        if (pad) return 1 + offset;

        return 0;
    }

    private static int appendUnit(char[] buffer, int value, char unit, int pos,
            boolean padRequired, int padSlotsRemaining) {
        if (padRequired || value > 0) {
            final int startPos = pos;
            boolean pad = padRequired && padSlotsRemaining >= 3;
            if (value > 99 || pad) {
                int digits = value / 100;
                buffer[pos++] = (char)(digits + '0');
                value -= digits * 100;
            }

            pad = padRequired && padSlotsRemaining >= 2;
            // Once a hundreds digit is written the tens digit must follow, so 105 prints as "105"
            // and not "15".
            if (value > 9 || pad || startPos != pos) {
                int digits = value / 10;
                buffer[pos++] = (char)(digits + '0');
                value -= digits * 10;
            }

            buffer[pos++] = (char)(value + '0');
            buffer[pos++] = unit;
        }

        return pos;
    }

    public static void writeDuration(long duration, PrintWriter out) {
        writePadded(duration, out, 0);
    }

    public static void writeElapsed(long elapsedRealtime, long millis, PrintWriter out) {
        // A zero first argument prints "--"; otherwise the difference elapsedRealtime minus millis
        // is printed unpadded.
        if (elapsedRealtime != 0) {
            long duration = elapsedRealtime - millis;
            writePadded(duration, out, 0);
        } else {
            out.print("--");
        }
    }

    public static void writePadded(long duration, PrintWriter out, int length) {
        synchronized (LOCK) {
            int len = formatDuration(duration, length);
            out.print(new String(buffer, 0, len));
        }
    }

    private static int formatDuration(long duration, int length) {
        if (buffer.length < length) {
            buffer = new char[length];
        }
        final char[] formatted = buffer;

        if (duration == 0) {
            int pos = 0;
            // Zero prints as a bare "0" right-aligned in the width, with no sign or units; for
            // example, length 4 gives three spaces then "0".
            for (int i = length - 1; i > 0; --i) {
                formatted[pos++] = ' ';
            }
            formatted[pos++] = '0';
            return pos;
        }

        int millis;
        int sign;
        if (duration > 0) {
            millis = (int)(duration % 1000);
            sign = '+';
        } else {
            duration = -duration;
            millis = (int)(duration % 1000);
            sign = '-';
        }

        int seconds = (int) Math.floor(duration / 1000);
        int days = 0, hours = 0, minutes = 0;
        if (seconds > 60 * 60 * 24) {
            days = seconds / (60 * 60 * 24);
            seconds -= days * (60 * 60 * 24);
        }
        if (seconds > 60 * 60) {
            hours = seconds / (60 * 60);
            seconds -= hours * (60 * 60);
        }
        if (seconds > 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }

        int pos = 0;

        if (length != 0) {
            // For example, 3723456 ms (1h 2m 3s 456ms) gives 0 for days, 2 for hours, 3 each for
            // the padded minutes and seconds and 5 for the millis, plus 1 for the sign: 14 in all.
            // Length 16 therefore prints two spaces, then "+1h02m03s456ms".
            int sizeWithoutPadding = digitWidth(days, 1, false, 0);
            sizeWithoutPadding += digitWidth(hours, 1, sizeWithoutPadding > 0, 2);
            sizeWithoutPadding += digitWidth(minutes, 1, sizeWithoutPadding > 0, 2);
            sizeWithoutPadding += digitWidth(seconds, 1, sizeWithoutPadding > 0, 2);
            sizeWithoutPadding += digitWidth(millis, 2, true,
                    sizeWithoutPadding > 0 ? 3 : 0);
            sizeWithoutPadding += 1;
            for (int i = sizeWithoutPadding; i < length; ++i) {
                formatted[pos++] = ' ';
            }
        }

        formatted[pos++] = (char)sign;
        // position right after the sign; units are padded only once one was written
        final int start = pos;

        int pad = (length != 0) ? 2 : 0;
        // Days are never padded. Each later unit is forced out, and zero-filled in padded mode,
        // only once an earlier unit was written, so leading zero units are dropped.
        pos = appendUnit(formatted, days, 'd', pos, false, 0);
        pos = appendUnit(formatted, hours, 'h', pos, pos != start, pad);
        pos = appendUnit(formatted, minutes, 'm', pos, pos != start, pad);
        pos = appendUnit(formatted, seconds, 's', pos, pos != start, pad);
        // Millis are always written, even when 0, and get 3 digits only in padded mode after
        // another unit. The 'm' here and the 's' below form "ms".
        pos = appendUnit(formatted, millis, 'm', pos, true, (pad != 0 && pos != start) ? 3 : 0);
        formatted[pos++] = 's';

        return pos;
    }
}
