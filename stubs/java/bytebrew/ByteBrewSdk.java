package bytebrew;

import android.content.Context;

import com.bytebrew.bytebrewlibrary.ByteBrewAdType;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ByteBrew analytics SDK (not served here; its backend is a service). Once
 * initialized with a game id and key, events wait in an in-memory queue, as they would while
 * offline, and are never sent. Purchase validation needs the ByteBrew server, so it answers "not
 * processed, not a real purchase".
 */
public final class ByteBrewSdk
{
    /** Events waiting for upload, each as "kind|field|field...". */
    public static final List<String> queued = new ArrayList<>();
    private static volatile boolean initialized = false;

    private ByteBrewSdk() {}

    public static void initialize(String gameId, String secretKey, String engine, Context context)
    {
        initialized = false;
        if (gameId == null || gameId.isEmpty() || secretKey == null || secretKey.isEmpty() || context == null)
            throw new IllegalArgumentException("ByteBrew needs a game id, a key and a context");
        initialized = true;
    }

    private static void queue(String event)
    {
        if (!initialized)
            throw new IllegalStateException("ByteBrew is not initialized");
        synchronized (queued) {
            queued.add(event);
        }
    }

    public static void trackAdEvent(ByteBrewAdType type, String adNetwork, String adUnit, double revenue)
    {
        queue("ad|" + type + "|" + adNetwork + "|" + adUnit + "|" + revenue);
    }

    public static void trackPurchase(String store, String currency, float amount, String itemId, String category)
    {
        queue("purchase|" + store + "|" + currency + "|" + amount + "|" + itemId + "|" + category);
    }

    public static void validateGooglePurchase(String store, String currency, float amount, String itemId,
                                              String category, String signature, String purchaseData,
                                              ActivityListener listener)
    {
        queue("purchase|" + store + "|" + currency + "|" + amount + "|" + itemId + "|" + category);
        listener.onPurchase(new ComplianceController(false, itemId, false, "The validation server is not reachable"));
    }
}
