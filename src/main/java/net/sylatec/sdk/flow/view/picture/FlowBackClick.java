package net.sylatec.sdk.flow.view.picture;

/**
 * Image FlowBackClick of the flow pages, as PNG bytes.
 */
public final class FlowBackClick {
    public static final byte[] data = Placeholder.PNG;

    private FlowBackClick() {
    }
}
