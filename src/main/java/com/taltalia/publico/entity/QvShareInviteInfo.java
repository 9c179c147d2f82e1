/*
 * Immutable invitation record fixed at construction. expireMinutes counts minutes of validity
 * rather than giving an end time.
 */
package com.taltalia.publico.entity;

/**
 * An invitation to a device shared between accounts: the page to open, its code, the owner and
 * how long the code stays valid.
 */
public class QvShareInviteInfo {
    private final String invitePage;
    private final String inviteCode;
    private final String ownerId;
    private final int expireMinutes;

    public QvShareInviteInfo(String invitePage, String inviteCode, String ownerId, int expireMinutes) {
        this.invitePage = invitePage;
        this.inviteCode = inviteCode;
        this.ownerId = ownerId;
        this.expireMinutes = expireMinutes;
    }

    public String getInvitePage() {
        return invitePage;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public int getExpireMinutes() {
        return expireMinutes;
    }
}
