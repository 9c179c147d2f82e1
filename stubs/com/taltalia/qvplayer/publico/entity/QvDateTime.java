// Stand-in: a value type of the camera player SDK (qvplayer), which this host lacks.
package com.taltalia.qvplayer.publico.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A wall-clock time in the XML form devices take when their clock is set.
 */
public class QvDateTime {
    private final long millis;

    public QvDateTime(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }

    public String parseXml() {
        String text = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
        return "<DateTime>" + text + "</DateTime>";
    }
}
