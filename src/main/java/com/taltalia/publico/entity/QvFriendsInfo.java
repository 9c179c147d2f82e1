/*
 * Immutable pair set in one constructor call: the unread request count and the friend list. The
 * list is stored as given, null included.
 */
package com.taltalia.publico.entity;

import com.taltalia.qvweb.publico.entity.QvUser;

import java.util.List;

/**
 * The signed-in account's friends and how many friend requests are still unread.
 */
public class QvFriendsInfo {
    private final int unreadApply;
    private final List<QvUser> friends;

    public QvFriendsInfo(int unreadApply, List<QvUser> friends) {
        this.unreadApply = unreadApply;
        this.friends = friends;
    }

    public int getUnreadApply() {
        return unreadApply;
    }

    public List<QvUser> getFriends() {
        return friends;
    }
}
