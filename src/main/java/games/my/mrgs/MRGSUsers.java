package games.my.mrgs;

import games.my.mrgs.utils.optional.Optional;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.UserManager;

/**
 * Abstract entry point for user state. getInstance returns a UserManager unless instance has
 * already been assigned.
 */
public abstract class MRGSUsers {

	/**
	 * Volatile so a thread that sees a non-null value also sees a fully constructed object. The
	 * field is public and writable, so any value stored here is returned by getInstance instead of
	 * a new UserManager.
	 */
	public static volatile MRGSUsers instance;

	/**
	 * Returns instance of {@link MRGSUsers}
	 *
	 * @return {@link MRGSUsers}
	 */
	@NonNull
	public static MRGSUsers getInstance() {
		// The volatile field is read once into a local, so the fast path costs a single volatile
		// read and returns the same reference it checked.
		MRGSUsers localInstance = instance;
		if (localInstance == null) {
			synchronized (MRGSUsers.class) {
				// Checked again under the class lock because another thread may have created the
				// instance while this one waited. This keeps creation to one UserManager.
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new UserManager();
				}
			}
		}
		return localInstance;
	}

	/**
	 * Retrieves a current user id.
	 *
	 * @return Current MRGS user id
	 */
	@Nullable
	public abstract String getCurrentUserId();

	/**
	 * Retrieves {@link Optional} which represents current userId.
	 *
	 * @return The {@link Optional} of current MRGS user
	 */
	@NonNull
	public abstract Optional getCurrentUserIdOptional();

	/**
	 * Sets user id.
	 *
	 * @param userId String identifier of user context; If {@code null}, session would be logged out
	 */
	public abstract void setUserId(@Nullable String userId);

	/**
	 * Retrieves current MRGS user.
	 *
	 * @return {@link MRGSUser}.
	 */
	@Nullable
	public abstract MRGSUser getCurrentUser();

	/**
	 * Logout current MRGS user.
	 */
	public abstract void logoutCurrentUser();

	/**
	 * Marks {@link MRGSUser} as cheater.
	 *
	 * @param mrgsUserService Corresponding user service.
	 * @param userId The id of user to be marked as cheater.
	 */
	public abstract void markUserAsCheater(int mrgsUserService,
	                                       int userId);

	/**
	 * Marks {@link MRGSUser} as cheater.
	 *
	 * @param mrgsUserService Corresponding user service.
	 * @param userId The id of user to be marked as cheater.
	 * @param extendedCheckLogAsJson Additional cheat info specific for each service.
	 */
	public abstract void markUserAsCheater(int mrgsUserService,
	                                       int userId,
	                                       String extendedCheckLogAsJson);

	/**
	 * Send user data json to load user's data from server.
	 *
	 * @param responseJson A structured json which represents user's data
	 */
	public abstract void sendUserJsonData(String responseJson);

	/**
	 * Sets the e-mail of the current user.
	 *
	 * @param externalUserId The e-mail value
	 */
	public abstract void setEmail(String externalUserId);

	/**
	 * Creates new random user identifier.
	 *
	 * @return user identifier string
	 */
	public abstract String generateUserIdentifier();

}
