package spay.payment

class SensitiveDataRedactor(private val loggingContract: LoggingContract) : Redactor {

    companion object {

        /**
         * clientId and client_id are both listed to cover camelCase and snake_case keys.
         */
        val sensitiveKeys = listOf("authCode", "clientId", "dynatraceApplicationId", "client_id")

        // Masks the value following each sensitive key up to the next '&' or ',' or the end of the text
        fun redact(text: String): String {
            var result = text
            sensitiveKeys.forEach { key ->
                val regex = Regex("\"?$key\"?.*?([&,]|$)")
                // The matched separator is consumed, so authCode=1&x=2 becomes
                // "authCode":"***"x=2.
                result = result.replace(regex, "\"$key\":\"***\"")
            }
            return result
        }
    }
}
