package ru.fp.sdk.corext

import org.json.JSONObject

/** A JSON object as a payload value. */
class JsonValue(val json: JSONObject)
