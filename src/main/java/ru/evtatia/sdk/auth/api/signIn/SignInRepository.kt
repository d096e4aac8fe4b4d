package ru.evtatia.sdk.auth.api.signIn

import kotlinx.coroutines.CancellationException
import ru.evtatia.sdk.auth.api.ExceptionMapper
import ru.evtatia.sdk.auth.api.model.RulesViolationFailure
import ru.evtatia.sdk.signInApi.SignInApi
import ru.evtatia.sdk.signInApi.error.RuleViolationException
import ru.evtatia.sdk.signInApi.model.SigninQrCheckResponse

/**
 * The QR sign-in process of the account, by its id: what is signing in, confirm, refuse. A failed
 * call gives the SDK's Failure.
 */
interface SignInRepository {
    suspend fun check(processId: String): Result<SigninQrCheckResponse>

    suspend fun accept(processId: String): Result<Unit>

    suspend fun decline(processId: String): Result<Unit>
}

/**
 * [SignInRepository] on [signInApi], which already carries [accountToken] in its requests.
 */
class SignInRepositoryImpl(
    private val signInApi: SignInApi,
    val accountToken: String
) : SignInRepository {
    override suspend fun check(processId: String) = call { signInApi.check(processId) }

    override suspend fun accept(processId: String) = call { signInApi.accept(processId) }

    override suspend fun decline(processId: String) = call { signInApi.decline(processId) }

    private inline fun <T> call(block: () -> T): Result<T> = try {
        Result.success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: RuleViolationException) {
        Result.failure(RulesViolationFailure())
    } catch (e: Exception) {
        Result.failure(ExceptionMapper.map(e))
    }
}
