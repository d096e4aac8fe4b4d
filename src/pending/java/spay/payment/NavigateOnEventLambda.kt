/*
 * For every event it navigates the owner's NavigationHost to NavigationAction.Default, whatever
 * the event holds; a navigator of another type makes the cast throw.
 */
package spay.payment

class NavigateOnEventLambda(
	private val owner: SPayFragment2,
) : (SingleEventContainer<NavigationAction>) -> Unit {

	override fun invoke(it: SingleEventContainer<NavigationAction>) {
		(owner.navigator() as NavigationHost).navigateTo(NavigationAction.Default)
	}
}
