package cn.velvinor.service.pushmgr;

/** Tab a push message opens (extra TAG_TAB); NONE keeps the current tab. */
public enum PushTarget {
    NONE(-1);

    private final int value;

    PushTarget(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
