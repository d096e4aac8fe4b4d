package app.dispatch

/**
 * Key under which DefinitionDispatcher looks up the view to show.
 */
interface ViewDefinition
