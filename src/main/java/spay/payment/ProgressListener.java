/*
 * Callback interface receiving one integer progress value per update.
 */
package spay.payment;

public interface ProgressListener {

    void onProgress(int progress);

}
