// Stand-in: a value type of the camera player SDK (qvplayer), which this host lacks.
package com.taltalia.qvplayer.publico.entity;

/**
 * Which recordings to find: a channel and a time range (ms).
 */
public class QvSearchParam {
    public int channel;
    public long startTime;
    public long endTime;

    public QvSearchParam(int channel, long startTime, long endTime) {
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
