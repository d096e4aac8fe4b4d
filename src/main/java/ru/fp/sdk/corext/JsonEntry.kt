package ru.fp.sdk.corext

import org.json.JSONObject

/** A batch header built for one simId; [count] is its size in bytes plus a margin. */
class JsonEntry(val json: JSONObject, val key: String, val count: Int)
