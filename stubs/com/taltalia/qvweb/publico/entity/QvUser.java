// Stand-in: the account bean of the cloud library (qvweb).
package com.taltalia.qvweb.publico.entity;

/**
 * A cloud account as the SDK shows it: the signed-in user, a friend, or a friend a device is
 * shared with (then with the share's powers, weekdays, periods and state).
 */
public class QvUser {
    private String id;
    private String account;
    private String nick;
    private String memoName;
    private String avatar;
    private int status;
    private String powers;
    private String weekdays;
    private String periods;
    private Integer shareState;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getMemoName() { return memoName; }
    public void setMemoName(String memoName) { this.memoName = memoName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getPowers() { return powers; }
    public void setPowers(String powers) { this.powers = powers; }
    public String getWeekdays() { return weekdays; }
    public void setWeekdays(String weekdays) { this.weekdays = weekdays; }
    public String getPeriods() { return periods; }
    public void setPeriods(String periods) { this.periods = periods; }
    /** 0 waiting for acceptance, 1 accepted; null when not known. */
    public Integer getShareState() { return shareState; }
    public void setShareState(Integer shareState) { this.shareState = shareState; }
}
