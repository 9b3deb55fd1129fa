package net.sylatec.sdk.flow.view.picture;

/**
 * Image FlowBackUnclick of the flow pages, as PNG bytes.
 */
public final class FlowBackUnclick {
    public static final byte[] data = Placeholder.PNG;

    private FlowBackUnclick() {
    }
}
