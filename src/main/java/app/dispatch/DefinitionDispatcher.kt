/*
 * Holds one MapHolder, and show passes each view definition to its get.
 */
package app.dispatch

import cache.MapHolder

class DefinitionDispatcher {

    val converter = MapHolder()

    fun show(definition: ViewDefinition, value: Any?) {
        when (val view = converter.get(definition)) {
        }
    }
}
