/*
 * Read-only view of a self-reported purchase, created through the nested Builder's build(). toJson
 * gives its serialized form and can throw JSONException.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase that the game reports itself through MRGSPurchaseEvent.custom.
 */
public abstract class MRGSRevenue {

    @NonNull
    public abstract String getDescription();

    public abstract float getPrice();

    @NonNull
    public abstract String getPriceCurrency();

    @NonNull
    public abstract String getProductId();

    @NonNull
    public abstract String getTitle();

    @NonNull
    public abstract String getTransactionId();

    @NonNull
    public abstract JSONObject toJson() throws JSONException;

    /**
     * Only the description and title have setters on this interface.
     */
    public interface Builder {
        MRGSRevenue build();

        Builder setDescription(String description);

        Builder setTitle(String title);
    }
}
