/*
 * Holds the cloud's alarm message list, which starts empty, so getList returns non-null until
 * setList stores another value.
 */
package com.taltalia.publico.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of alarm messages as the cloud returns it.
 */
public class QvAlarmMsg {
    private List<QvAlarmMsgItem> list = new ArrayList<>();

    public List<QvAlarmMsgItem> getList() {
        return list;
    }

    public void setList(List<QvAlarmMsgItem> list) {
        this.list = list;
    }
}
