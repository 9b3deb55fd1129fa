package net.sylatec.sdk.flow.view.picture;

/**
 * Image LoadingFour of the flow pages, as PNG bytes.
 */
public final class LoadingFour {
    public static final byte[] data = Placeholder.PNG;

    private LoadingFour() {
    }
}
