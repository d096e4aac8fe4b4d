/*
 * Runs a validated send under the router's mutex and reports true, false or null. Validation
 * checks the first part of validatedWrapper's model. On success, an echo item built from wrapper's
 * model is pushed into stateRouter's state flow, and wrapper is then passed to MessageRouter. Any
 * failure other than cancellation is captured in a Result, logged with two strings built from byte
 * arrays, and mapped to null.
 */
package ru.fp.sdk.corext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class SendWithLockLambda(
   private val router: ActionRouter,
   private val wrapper: ModelWrapper,
   private val validatedWrapper: ModelWrapper,
   private val stateRouter: ActionRouter
) : suspend (CoroutineScope) -> Boolean? {

   override suspend fun invoke(scope: CoroutineScope): Boolean? {
      // Cancellation is propagated; any other failure is logged and yields null.
      val outcome = try {
         Result.success(
            router.mutex.withLock {
               // Validation reads validatedWrapper, while the echo and the routed message use
               // wrapper, so the two may be different objects.
               val sanitized = router.validator.heavyValidation(validatedWrapper.model.part1)
               if (sanitized) {
                  val echo = wrapper.model.let { FormatItem(it.part1, it.part2, it.part3) }
                  // The state update is issued before the message is handled, so if handle throws,
                  // the update call has already been made even though the method returns null.
                  StateFlowUpdater.updateState(stateRouter.stateFlow, FormatUpdate(echo))
                  MessageRouter.handle(wrapper)
                  true
               } else {
                  false
               }
            }
         )
      } catch (e: CancellationException) {
         // Rethrowing keeps coroutine cancellation working, since the Throwable branch below would
         // otherwise swallow it.
         throw e
      } catch (e: Throwable) {
         Result.failure(e)
      }

      // On success this yields the true or false from the locked block; the lambda runs only for a
      // captured failure.
      return outcome.getOrElse { error ->
         val firstEncoded = byteArrayOf(
            (73), (28), (-113), (-25), (110), (-22), (-19), (-45), (116), (-35), (36), (101), (121), (-49), (95), (64),
            (110), (53), (-80), (-70), (-83), (116), (106), (103), (72), (-110), (-52), (-38), (-127), (101), (93), (75),
            (108), (-115), (0), (112), (-121), (96), (40), (115), (101), (-47), (64), (1), (-78), (114), (123), (87),
            (-73), (12)
         )
         val firstSteps = listOf(3, 3, 2, 4, 4, 2, 4, 2, 2, 4, 4, 4)
         val firstDecoded = ArrayList<Byte>()
         var firstIndex = 0
         var firstStep = 0
         // Keeps one byte, then skips the number of bytes given by the next step.
         while (firstIndex < 50) {
            // The bound 50 is the first array's length, so a skip that pushes the index past it
            // simply ends the loop.
            firstDecoded.add(firstEncoded[firstIndex])
            firstIndex++
            if (firstStep < firstSteps.size) {
               // Skipping applies only while steps remain; after that, each pass keeps the next
               // byte.
               firstIndex += firstSteps[firstStep]
               firstStep++
            }
         }

         val secondEncoded = byteArrayOf(
            (69), (25), (-66), (114), (41), (35), (-50), (-43), (114), (-25), (-112), (93), (-110), (111), (-35), (-16),
            (113), (114), (-120), (69), (32), (68), (18), (-59), (119), (-3), (112), (-74), (104), (39), (-32), (-92),
            (105), (68), (29), (1), (108), (75), (-63), (-9), (101), (-72), (17), (32), (-60), (13), (32), (102), (112),
            (-73), (31), (-84), (114), (-48), (-115), (15), (111), (119), (-126), (-123), (99), (-19), (-5), (-69), (69),
            (101), (25), (91), (98), (115), (114), (-117), (-79), (115), (-2), (15), (-110), (53), (105), (16), (-77),
            (33), (-51), (110), (-88), (110), (103), (-9), (44), (23), (32), (105), (110), (116), (101), (110), (116)
         )
         val secondSteps = listOf(2, 4, 4, 3, 2, 3, 3, 3, 3, 3, 2, 4, 3, 3, 3, 4, 3, 3, 4, 4, 2, 3)
         val secondDecoded = ArrayList<Byte>()
         var secondIndex = 0
         var secondStep = 0
         // This is the same keep-then-skip walk over the second array with its own steps, and 97
         // is that array's length.
         while (secondIndex < 97) {
            secondDecoded.add(secondEncoded[secondIndex])
            secondIndex++
            if (secondStep < secondSteps.size) {
               secondIndex += secondSteps[secondStep]
               secondStep++
            }
         }

         // Both kept byte lists are read as UTF-8 strings and passed along with the caught error.
         LogHub.logExceptionQuiet(
            String(firstDecoded.toByteArray(), Charsets.UTF_8),
            String(secondDecoded.toByteArray(), Charsets.UTF_8),
            error
         )
         // Null marks a send that failed with an error, as distinct from false for a failed
         // validation.
         null
      }
   }
}
