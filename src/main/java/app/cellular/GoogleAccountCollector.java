/*
 * Returns the name of the first Google account that AccountManager knows. If that lookup fails for
 * any reason, the error is explained by checking READ_CONTACTS first, then GET_ACCOUNTS, and
 * otherwise the original error is wrapped in CollectionFailedException.
 */
package app.cellular;

import androidx.core.content.ContextCompat;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class GoogleAccountCollector extends Refund {

    public final Context context;

    public GoogleAccountCollector(Context context) {
        super(ParameterKey.GOOGLE_ACCOUNT);
        this.context = context;
    }

    @Override
    public final Serializable collect() {
        try {
            try {
                // With no Google accounts, the empty array makes [0] throw
                // ArrayIndexOutOfBoundsException, which goes through the same diagnosis as a
                // security failure.
                return AccountManager.get(this.context).getAccountsByType("com.google")[0].name;
            }
            catch (Throwable t) {
                // A nonzero result means the permission is denied; when both permissions are
                // missing, this order reports READ_CONTACTS.
                if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_CONTACTS") != 0) {
                    throw new PermissionDeniedException(AgreementShowResult.READ_CONTACTS);
                }
                if (ContextCompat.checkSelfPermission(this.context, "android.permission.GET_ACCOUNTS") != 0) {
                    throw new PermissionDeniedException(AgreementShowResult.GET_ACCOUNTS);
                }
                throw new CollectionFailedException(t.toString());
            }
        } catch (Throwable thrown) {
            // Passes the diagnosed exception to the caller unchanged, without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
