package net.sylatec.sdk.flow.view.picture;

/**
 * Image Stop of the flow pages, as PNG bytes.
 */
public final class Stop {
    public static final byte[] data = Placeholder.PNG;

    private Stop() {
    }
}
