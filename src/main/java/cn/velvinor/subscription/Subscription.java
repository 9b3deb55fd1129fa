package cn.velvinor.subscription;

/**
 * Unsubscribed and uncached records carry 0 for all three times.
 */
public class Subscription {
    public boolean subscribed;
    public long startDate;
    public long expireDate;
    public long serverTimestamp;
    public String userId;
    /** Subscribed, and the expiry lies after the server's time of the last check. */
    public boolean isMember;
    
    @Override
    public String toString() {
        return subscribed + "  " + startDate + "  " +
                expireDate + " " + serverTimestamp + " " + userId;
    }
}
