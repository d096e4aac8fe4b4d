package app.cellular;

import android.accounts.AccountManager;
import android.content.Context;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintParameter;

public final class GoogleAccountCollector extends Refund {

    public final Context context;

    public GoogleAccountCollector(Context context) {
        super(FingerprintParameter.GOOGLE_ACCOUNT);
        this.context = context;
    }

    @Override
    public final Serializable collect() {
        try {
            try {
                return AccountManager.get(this.context).getAccountsByType("com.google")[0].name;
            }
            catch (Throwable t) {
                if (s0.a_2.checkSelfPermission(this.context, "android.permission.READ_CONTACTS") != 0) {
                    throw new PermissionDeniedException(AgreementShowResult.READ_CONTACTS);
                }
                if (s0.a_2.checkSelfPermission(this.context, "android.permission.GET_ACCOUNTS") != 0) {
                    throw new PermissionDeniedException(AgreementShowResult.GET_ACCOUNTS);
                }
                throw new CollectionFailedException(t.toString());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
