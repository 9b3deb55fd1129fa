package net.sylatec.sdk.flow.view.picture;

/**
 * Image LoadingTwo of the flow pages, as PNG bytes.
 */
public final class LoadingTwo {
    public static final byte[] data = Placeholder.PNG;

    private LoadingTwo() {
    }
}
