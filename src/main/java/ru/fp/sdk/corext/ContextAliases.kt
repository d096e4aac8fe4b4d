package ru.fp.sdk.corext

// Other names under which the Kotlin parts read the context holder.
typealias ContextProvider = ContextSource
typealias AppContextProvider = AppContextSource
typealias ContextSourceImpl = AppContextSource
typealias AppContextHolder = AppContextSource
typealias ContextProviderImpl = AppContextSource
