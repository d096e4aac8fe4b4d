package spay.payment

import android.os.SystemClock
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Обертка для OnClickListener, которая предотвращает множественные быстрые нажатия.
 *
 * Устанавливает минимальный интервал в 400 мс между кликами, игнорируя любые
 * последующие нажатия, сделанные в течение этого интервала.
 *
 * @param lastClickTime Ссылка на время последнего клика.
 * @param handler Обработчик клика.
 * @param payload Состояние, связанное с данным действием.
 */
class DebouncedClickListener(
    private val lastClickTime: Ref.LongRef,
    private val handler: Lock2,
    private val payload: ClickPayload,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = SystemClock.elapsedRealtime()
        // Clicks within 400 ms of the last accepted one are dropped: with the last at 1000, a
        // click at 1399 is ignored and one at 1400 passes.
        if (currentTime - lastClickTime.element < 400) return

        // The time is recorded before the handler runs.
        lastClickTime.element = SystemClock.elapsedRealtime()
        handler.clickListener.invoke(payload)
    }
}
