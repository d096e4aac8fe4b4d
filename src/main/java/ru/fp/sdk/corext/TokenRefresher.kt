/*
 * Refreshes a stored list on start, skipping runs that overlap another or come too soon after the
 * last one. start and the companion refresh both reach the private refresh. A due run takes the
 * mutex and, when limitFlow holds a limit, loads a list on the IO dispatcher and saves it through
 * config.
 */
package ru.fp.sdk.corext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class TokenRefresher(
   private val scope: LaunchScope,
   private val repository: Config2,
   private val source: ActivityOwner,
   private val config: StateHolder2,
) : Startable {

   private val limitFlow = MutableStateFlow<Int?>(null)
   private val cache = lazy(RefreshStateFactory)
   private val mutex = Mutex()

   companion object {
      /** The form BoolCollector calls: one refresh of [owner] per emission. */
      @JvmStatic suspend fun refresh(owner: TokenRefresher) = owner.refresh()
   }

   override fun start() {
      scope.launch { refresh() }
   }

   // Runs one refresh at a time and only once the interval since the last run has passed.
   private suspend fun refresh() {
      val state = cache.value
      // A concurrent call returns here at once rather than waiting.
      if (!state.active.compareAndSet(false, true)) return

      var due = false
      try {
         val now = System.currentTimeMillis()
         // count holds the last run time and timestamp the interval: with count 1000, timestamp
         // 500 and now 1600, 600 > 500, so the run is due.
         due = now - state.count.value > state.timestamp
         if (due) {
            mutex.withLock {
               limitFlow.value
                  ?.let { limit ->
                     val list = withContext(Dispatchers.IO, ValueRequest(limit, null))
                     config.saveList(ListWrapper(null, list))
                  }
            }
         }
      } finally {
         // Cleared in finally so a failed or cancelled run does not block later ones.
         state.active.value = false
         // Only due runs record their time, so skipped calls do not push the next run back.
         if (due) state.count.value = System.currentTimeMillis()
      }
   }

}
