package net.sylatec.sdk.flow.view.picture;

/**
 * Image LoadingThree of the flow pages, as PNG bytes.
 */
public final class LoadingThree {
    public static final byte[] data = Placeholder.PNG;

    private LoadingThree() {
    }
}
