package net.sylatec.sdk.flow.view.picture;

/**
 * Image LoadingOne of the flow pages, as PNG bytes.
 */
public final class LoadingOne {
    public static final byte[] data = Placeholder.PNG;

    private LoadingOne() {
    }
}
