/*
 * Suspending predicate that is true only for counts of two or more.
 */
package ru.fp.sdk.corext

internal class GreaterThanOneCheck : suspend (Int) -> Boolean {

   override suspend fun invoke(count: Int): Boolean {
      return count > 1
   }
}
