package ru.fp.sdk.corext

/** A list saved in the session (StateHolder2.saveList), with an optional owner key. */
class ListWrapper(val key: Any?, val items: List<Any>)
