/*
 * A private singleton no-argument callback whose invoke does nothing.
 */
package ru.evtatia.sdk.guiCompose.views.tips

private object TipImageRoundViewLambda : () -> Unit {
    override fun invoke() {
    }
}
