/*
 * ProgressListener whose onProgress accepts any progress value and does nothing with it.
 */
package spay.payment;

public final class DefaultErrorCallback implements ProgressListener {
    @Override
    public final void onProgress(int progress) {
    }
}
