// Stand-in for the LyricView library (me.zhengken.lyricview), not served by Maven Central: only the members the app calls.
package me.zhengken.lyricview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows the line of an LRC lyric file ("[mm:ss.xx]text", several time tags per line allowed) that is
 * current at the time given by {@link #setCurrentTimeMillis(long)}.
 */
public class LyricView extends TextView {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private final List<Line> lines = new ArrayList<>();
    private int currentIndex = -1;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Loads a lyric file; null (or an unreadable file) clears the view. */
    public void setLyricFile(File file) {
        lines.clear();
        currentIndex = -1;
        if (file != null && file.isFile()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String raw;
                while ((raw = reader.readLine()) != null) {
                    parseLine(raw);
                }
            } catch (IOException e) {
                lines.clear();
            }
            Collections.sort(lines, (a, b) -> Long.compare(a.time, b.time));
        }
        setText(lines.isEmpty() ? "" : lines.get(0).text);
    }

    /** Moves to the line whose time is the last one not after the given time. */
    public void setCurrentTimeMillis(long millis) {
        int index = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= millis) {
                index = i;
            } else {
                break;
            }
        }
        if (index != currentIndex) {
            currentIndex = index;
            setText(index >= 0 ? lines.get(index).text : (lines.isEmpty() ? "" : lines.get(0).text));
        }
    }

    private void parseLine(String raw) {
        Matcher m = TIME_TAG.matcher(raw);
        List<Long> times = new ArrayList<>();
        int end = 0;
        while (m.find() && m.start() == end) {
            long min = Long.parseLong(m.group(1));
            long sec = Long.parseLong(m.group(2));
            long frac = 0;
            String f = m.group(3);
            if (f != null) {
                frac = Long.parseLong(f);
                if (f.length() == 1) {
                    frac *= 100;
                } else if (f.length() == 2) {
                    frac *= 10;
                }
            }
            times.add(min * 60000 + sec * 1000 + frac);
            end = m.end();
        }
        String text = raw.substring(end).trim();
        for (Long t : times) {
            lines.add(new Line(t, text));
        }
    }

    private static final class Line {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }
    }
}
