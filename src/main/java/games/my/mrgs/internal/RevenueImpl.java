/*
 * Immutable revenue record for one store purchase, created only through BuilderImpl, whose build()
 * checks that the transaction id, product id and currency are non-empty before calling the private
 * constructor. The constructor copies each builder field once, so builder calls made after build()
 * do not change a built object. Title and description may stay null inside the object, but the
 * getters and toJson() turn null into an empty string. toString() prints the raw fields instead,
 * so there an unset value shows as null.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSRevenue;

import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class RevenueImpl extends MRGSRevenue {

    /**
     * JSON key names used only by toJson(); the product id is written under productId.
     */
    private static final String J_PRICE_CURRENCY = "currency";
    private static final String J_SKU = "productId";
    private static final String J_PRICE = "price";
    private static final String J_TITLE = "title";
    private static final String J_DESCRIPTION = "description";
    private static final String J_TRANSACTION_ID = "transactionId";
    @NonNull
    private final String transactionId;
    @NonNull
    private final String productId;
    private final float price;
    @NonNull
    private final String priceCurrency;
    @Nullable
    private final String title;
    @Nullable
    private final String description;


    /**
     * Private so that instances come only from BuilderImpl.build(), after its checks have passed;
     * it reads the builder's fields directly.
     */
    private RevenueImpl(@NonNull BuilderImpl builder) {
        this.transactionId = builder.transactionId;
        this.productId = builder.productId;
        this.price = builder.price;
        this.priceCurrency = builder.priceCurrency;
        this.title = builder.title;
        this.description = builder.description;
    }


    @NonNull
    @Override
    public String getDescription() {
        // Null becomes an empty string so the @NonNull contract holds even when setDescription was
        // never called or was given null.
        return description == null ? "" : description;
    }

    /**
     * Стоимость покупки без валюты
     *
     * @return стоимость покупки без валюты
     */
    @Override
    public float getPrice() {
        return price;
    }

    /**
     * Валюта стоимости покупки
     *
     * @return валюта стоимости покупки
     */
    @NonNull
    @Override
    public String getPriceCurrency() {
        return priceCurrency;
    }

    /**
     * Идентификатор товара в магазине
     *
     * @return идентификатор товара в магазине
     */
    @NonNull
    @Override
    public String getProductId() {
        return productId;
    }

    /**
     * Наименование товара
     *
     * @return наименование товара
     */
    @NonNull
    @Override
    public String getTitle() {
        // Same null-to-empty rule as getDescription(), covering a builder where setTitle was
        // skipped.
        return title == null ? "" : title;
    }

    /**
     * Номер платежной транзакции
     *
     * @return номер платежной транзакции
     */
    @NonNull
    @Override
    public String getTransactionId() {
        return transactionId;
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        // Price is stored as a JSON number, and title and description go through their getters, so
        // both keys are always present; an unset title is written as an empty string.
        JSONObject result = new JSONObject();
        result.put(J_TRANSACTION_ID, transactionId);
        result.put(J_SKU, productId);
        result.put(J_PRICE, price);
        result.put(J_PRICE_CURRENCY, priceCurrency);
        result.put(J_TITLE, getTitle());
        result.put(J_DESCRIPTION, getDescription());
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Uses the raw fields, so an unset title or description prints as null here, unlike in
        // toJson().
        return "MRGSRevenue{" +
                "transactionId='" + transactionId + '\'' +
                ", productId='" + productId + '\'' +
                ", price='" + price + '\'' +
                ", priceCurrency='" + priceCurrency + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * Фабрика для создания экзкмпляров класса {@link MRGSRevenue}
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static final class BuilderImpl implements Builder {
        /**
         * The four required values are final and fixed in the constructor; only title and
         * description can change afterwards.
         */
        private final String transactionId;
        private final String productId;
        private final float price;
        private final String priceCurrency;
        private String title;
        private String description;

        /**
         * <p>Параметры можно взять из результатов запросов магазинных платежных сервисов</p>
         *
         * @param transactionId Идентификатор транзакции из платежного сервиса
         * @param productId     Идентификатор продукта в рамках приложения или игры
         * @param price         Стоимость продукта без валюты цены
         * @param priceCurrency Валюта цены
         */
        public BuilderImpl(@NonNull String transactionId,
                           @NonNull String productId,
                           float price,
                           @NonNull String priceCurrency) {
            this.transactionId = transactionId;
            this.productId = productId;
            this.price = price;
            this.priceCurrency = priceCurrency;
        }


        @NonNull
        @Override
        public MRGSRevenue build() {
            // Each later check overwrites the message only when its own field is empty, so with
            // several empty fields the last failing check wins: empty transactionId and empty
            // priceCurrency together report the priceCurrency message.
            @Nullable
            String error = transactionId.isEmpty()
                    ? "transactionId is empty,this parameter is required"
                    : null;

            error = productId.isEmpty()
                    ? "productId is empty,this parameter is required"
                    : error;

            error = priceCurrency.isEmpty()
                    ? "priceCurrency is empty,this parameter is required"
                    : error;

            // Only exact emptiness is rejected, so a value made of a single space passes; a null
            // argument fails earlier at isEmpty() with a NullPointerException.
            if (error != null) {
                throw new IllegalArgumentException(error);
            }

            return new RevenueImpl(this);
        }

        @NonNull
        @Override
        public Builder setDescription(String description) {
            // Accepts null, in which case the built object reports an empty description; returns
            // the same builder so calls can be chained.
            this.description = description;
            return this;
        }

        @NonNull
        @Override
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
