package games.my.mrgs.internal;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;

/**
 * Bridge для зависимых модулей-трекеров
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface MobTrackingBridge {
    /**
     * Оповестить трекеры о новом {@code UserId}
     *
     * @param userId Идентификатор внешнего пользователя
     */
    void onNewUserId(@Nullable String userId);

    /**
     * Оповестить трекеры о новой простой метрики
     *
     * @param category Категория события
     * @param name     Наименование события
     * @param value    Значение события
     * @param loc      Идентификатор локации действия
     */
    void onNewMetricEvent(String category, int name, int value, int loc);

    /**
     * Оповестить трекеры о новой простой метрики
     *
     * @param category Категория действия
     * @param name     Наименование события
     * @param value    Значение события
     * @param loc      Идентификатор локации действия
     */
    void onNewMetricEvent(int category, int name, int value, int loc);

    /**
     * Оповестить трекеры о новой метрике покупки
     *
     * @param sku      Идентификатор товара
     * @param price    Строковое обозначение цены покупки
     * @param hardName Идентификатор локации действия
     */
    void onNewMetricPurchase(@NonNull String sku, @NonNull String price, @NonNull String hardName);

    /**
     * В результате покупки или обновления покупок
     *
     * @param responseCode Код ответа в ходе покупки
     * @param purchases    Список приобретённых предметов
     */
    void onPurchaseUpdated(int responseCode, List<Object> purchases);

    /**
     * В результате получения какого-то события BroadcastReceiver-ом.
     */
    void onBroadcastReceiverResult(Context context, Intent intent);
}
