// Stand-in: a value type of the camera player SDK (qvplayer), which this host lacks.
package com.taltalia.qvplayer.publico.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Recordings a device found.
 */
public class QvSearchMedia implements Serializable {
    public List<Record> recordList = new ArrayList<>();

    public List<Record> getRecordList() {
        return recordList;
    }

    public static class Record implements Serializable {
        public int channel;
        public long startTime;
        public long endTime;

        public Record(int channel, long startTime, long endTime) {
            this.channel = channel;
            this.startTime = startTime;
            this.endTime = endTime;
        }
    }
}
