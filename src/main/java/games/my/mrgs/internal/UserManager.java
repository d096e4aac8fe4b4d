/*
 * Keeps the current user's record, a small MRGSMap of id, login time and registration time, in
 * memory and in a file encoded with a key derived from KeyTable. It also reports user actions to
 * the server. The record is loaded lazily on first read and replaced or refreshed by setUserId,
 * then saved; logout wipes it. A successful setUserId also queues the login request, marks the
 * user authorized for compliance and sends any email setEmail held back while no user existed.
 * setUserId, logout, the lazy load and saving take the instance lock.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import utils.FileEncoder;
import games.my.mrgs.utils.MRGSStringUtils;

import games.my.mrgs.utils.optional.Optional;

import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUser;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Request2;
import games.my.mrgs.utils.optional.Consumer;

import torberel.ComplianceController;

import java.io.File;
import java.util.UUID;

import kotlin.Unit;
import kotlinx.coroutines.flow.SharedFlow;

import org.json.JSONException;
import org.json.JSONObject;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;

public final class UserManager extends MRGSUsers {

    /**
     * Holds an email given before any user id existed; setUserId sends it after a successful
     * update and then clears it.
     */
    public String pendingEmail;

    public final UserChangeNotifier changeNotifier;
    /**
     * Empty means either not loaded yet or logged out. Being volatile, the unlocked first check in
     * getUsersInfo sees a value assigned under the lock by another thread.
     */
    public volatile Optional usersInfo;

    public UserManager() {
        usersInfo = Optional.empty();
        pendingEmail = null;
        changeNotifier = new UserChangeNotifier();
    }

    @NonNull
    public SharedFlow<Unit> getUserChanges() {
        return changeNotifier.getUserChanges();
    }

    @Override
    public void markUserAsCheater(int want, int have) {
        markUserAsCheater(want, have, null);
    }

    @Override
    public void markUserAsCheater(int want, int have, @Nullable String comment) {
        final MRGSMap request = new MRGSMap();
        final MRGSMap params = new MRGSMap();

        // want and have are sent as given; the comment key is left out entirely when comment is
        // null.
        params.addObject("want", want);
        params.addObject("have", have);

        if (comment != null) {
            params.addObject("comment", comment);
        }

        // Server requests are MRGSMaps with a GET part naming the action and a POST part carrying
        // the payload, handed to the transfer manager's queue.
        request.put("GET", new MRGSMap("action", "userCheater"));
        request.put("POST", new MRGSMap("params", params));

        MRGSTransferManager.enqueueRequest(request);
    }

    @Nullable
    @Override
    public MRGSUser getCurrentUser() {
        // getUsersInfo may read the user file on its first call. An empty result means no stored
        // user.
        final MRGSMap userMap = (MRGSMap) getUsersInfo().orElse(null);

        if (userMap == null) {
            MRGSLog.d("MRGSUsers#getCurrentUser user is null");
            return null;
        }

        return UserData.fromMap(userMap);
    }

    @Nullable
    @Override
    public String getCurrentUserId() {
        // noUserId only logs and supplies null, so callers get null, not an exception, when no
        // user exists.
        return (String) getCurrentUserIdOptional().orElseGet(UserManager::noUserId);
    }

    @Nullable
    @Override
    public String generateUserIdentifier() {
        // Returns the MD5 of a random UUID string. The value is neither stored nor tied to the
        // current user here.
        final String uuid = UUID.randomUUID().toString();

        return MRGS.md5(uuid);
    }

    @NonNull
    @Override
    public Optional getCurrentUserIdOptional() {
        // Built on getUsersInfo, so it also triggers the lazy load from the file.
        return getUsersInfo().map(user -> extractUserId((MRGSMap) user));
    }

    @Override
    public void logoutCurrentUser() {
        synchronized (this) {
            // Clearing memory and the file together under the lock keeps a later getUsersInfo from
            // reloading the old user from disk.
            usersInfo = Optional.empty();
            deleteUsersFile();
        }
    }

    @Override
    public void setUserId(@Nullable String inputUserId) {
        synchronized (this) {
            // The login request, the authorization mark and the pending email follow only a
            // successful update and save. pendingEmail is cleared afterwards so it is sent once.
            if (updateUserId(inputUserId)) {
                sendLogin((MRGSMap) usersInfo.get());
                ComplianceController.getInstance().markUserAuthorized();
                sendUserEmail(pendingEmail);
                pendingEmail = null;
            } else {
                MRGSLog.d("MRGSUsers#setUserId returned false");
            }
        }
    }

    /**
     * Returns false for a null or empty id; otherwise returns the result of writing the file. This
     * method changes usersInfo without locking; setUserId wraps it in the instance lock.
     */
    public boolean updateUserId(@Nullable String inputUserId) {
        MRGSLog.d("MRGSUsers.setUserId: " + inputUserId);

        if (MRGSStringUtils.isEmpty(inputUserId)) {
            MRGSLog.error("userId must not be null or empty");
            return false;
        }

        // Subscribers to getUserChanges are notified before the record changes, including when the
        // later save fails.
        changeNotifier.notifyChanged();

        ServiceStubs.handleMessage(inputUserId);

        final InternalMrgService service = (InternalMrgService)MRGService.getInstance();
        service.clearUserData(inputUserId);

        // Reading the id triggers the lazy load, so a user saved in an earlier run counts as the
        // same user. With no stored user the id is an empty string, so any accepted input takes
        // the replace branch.
        final String userId = (String) getCurrentUserIdOptional().orElse("");

        // The same user only gets a fresh login time, another user replaces the stored one.
        if (userId.equals(inputUserId)) {
            // The login time is changed inside the existing map object, which is why the same
            // Optional can be saved below.
            usersInfo.ifPresent(
                    (Consumer<MRGSMap>) UserManager::updateLoginTime
            );
        } else {
            usersInfo = Optional.of(buildUserMap(inputUserId));
        }
        return saveUsersInfo(usersInfo);
    }

    public final void sendLogin(@NonNull MRGSMap user) {
        MRGSLog.function();

        MRGSMap request = new MRGSMap();
        request.addObject("GET", new MRGSMap("action", "userLogin"));

        MRGSMap postMap = new MRGSMap();
        postMap.addObject("user", user);

        request.addObject("POST", postMap);

        MRGSTransferManager.enqueueRequest(request);
        MRGSServerData.getInstance().loadData();

    }

    public Optional loadUsersInfo() {
        Optional result = Optional.empty();
        try {
            // Returns empty when the read yields null. Any exception while decoding is logged and
            // also returns empty rather than being thrown.
            final byte[] readBytes = FileEncoder.readFile(getUserFilePath());

            if (readBytes == null) {
                return result;
            }

            final MRGSMap userInfoMap;
            // saveUsersInfo derives the key the same way. If the two ever differ, stored files
            // fail to decode and load as an empty Optional.
            final String keyString = KeyTable.xorToString(KeyTable.keyFive);
            final byte[] key = keyString.getBytes();
            final byte[] decoded = MRGS.decode(readBytes, key);

            if (decoded != null) {
                MRGSArchive archive = MRGSArchive.fromBytes(decoded);
                // The cast requires the archive's root object to be an MRGSMap.
                userInfoMap = (MRGSMap)archive.readRootObject();
                result = Optional.ofNullable(userInfoMap);
            }
        } catch (Exception error) {
            MRGSLog.error("MRGSUsers loadUsersInfo error decoding userinfo", error);
        }

        return result;
    }

    /**
     * Serializes the map to an archive, encodes it with the same key used for loading and writes
     * it to the user file. Returns whether the write succeeded; an empty Optional or any exception
     * gives false.
     */
    public boolean saveUsersInfo(Optional info) {
        boolean isWriteSuccess = false;

        synchronized (this) {
            if (!info.isPresent()) {
                MRGSLog.error("can`t save, usersInfo is null");
                return false;
            }

            try {
                final MRGSMap map = (MRGSMap) info.get();
                final MRGSArchive archive = MRGSArchive.fromObject(map);
                final byte[] bytes = archive.encode();
                final String keyString = KeyTable.xorToString(KeyTable.keyFive);
                final byte[] keyBytes = keyString.getBytes();
                final byte[] encodedBytes = MRGS.encode(bytes, keyBytes);

                isWriteSuccess = FileEncoder.writeFile(encodedBytes, getUserFilePath());
            } catch (Exception error) {
                MRGSLog.error("can`t save, usersInfo is null " + error.getMessage(), error);
            }
        }

        return isWriteSuccess;
    }

    @NonNull
    public final MRGSMap buildUserMap(@NonNull String userId) {
        MRGSLog.function();

        MRGSMap userMap = new MRGSMap();
        // The id key is written as a literal equal to KEY_USER_ID, so UserData.fromMap can read
        // this map.
        userMap.addObject("userId", userId);

        userMap.addObject(KEY_USER_LOGIN_TIME, MRGS.timeUnix());
        userMap.addObject(KEY_USER_REGISTER_TIME, MRGS.timeUnix());

        return userMap;
    }

    public final boolean deleteUsersFile() {
        final File dataBaseFile = new File(getUserFilePath());
        // Returns false when the file is absent or cannot be removed; logout ignores the result.
        return dataBaseFile.delete();
    }

    @Override
    public void setEmail(@Nullable String email) {
        // An empty email is ignored and does not clear one already pending.
        if (MRGSStringUtils.isEmpty(email)) {
            return;
        }
        // With no current user, the email waits in pendingEmail. A later call overwrites an
        // earlier pending value, so only the last one is sent after login.
        if (MRGSStringUtils.isNotEmpty(getCurrentUserId())) {
            sendUserEmail(email);
        } else {
            MRGSLog.vp("User email saved to send after login");
            pendingEmail = email;
        }
    }

    public final void sendEmail(@NonNull String email, @Nullable String deviceId) {
        try {
            // org.json drops a key whose value is null, so userId is left out when no user exists.
            // A JSONException is only logged, and the email is not sent.
            final JSONObject json = new JSONObject();
            json.put("email", email);
            json.put("userId", getCurrentUserId());
            json.put("deviceId", deviceId);

            final String projectName = AppInfo.getInstance().getBundleIdOverride();
            final InternalMrgService service = (InternalMrgService) MRGService.getInstance();
            // The endpoint is built from the bundle id override and the email/add/ path, and the
            // JSON body is posted through RequestDispatcher's queue.
            final String domain = service.getStorage().getApiUrl(projectName, "email/add/");

            RequestDispatcher.enqueueLast(
                    new Request2.Builder()
                            .url(domain)
                            .post(
                                    Request2.RequestBody2.create(
                                            MediaType.APPLICATION_JSON,
                                            json.toString()
                                    )
                            )
                            .build()
            );
        } catch (JSONException error) {
            MRGSLog.d("MRGSUsers can't send email: " + error.getMessage());
        }
    }

    @Override
    public void sendUserJsonData(@Nullable String data) {
        if (MRGSStringUtils.isEmpty(data)) {
            return;
        }

        final MRGSMap request = new MRGSMap();
        final MRGSMap body = new MRGSMap();
        // With no user, the id is sent as an empty string rather than omitted.
        final String userId = (String) getCurrentUserIdOptional().orElse("");

        body.addObject("userId", userId);
        body.addObject("jsonDada", data);

        request.put("GET", new MRGSMap("action", "userJsonData"));
        request.put("POST", body);

        MRGSTransferManager.enqueueRequest(request);
    }

    // Loads the stored user lazily on first access.
    public final Optional getUsersInfo() {
        // The unlocked test skips the lock once a record is present, and the locked re-test stops
        // two threads from both reading the file. If no file exists the field stays empty, so each
        // later call reads the file again.
        if (!usersInfo.isPresent()) {
            synchronized (this) {
                if (!usersInfo.isPresent()) {
                    usersInfo = loadUsersInfo();
                }
            }
        }

        return usersInfo;
    }

    @NonNull
    public String getUserFilePath() {
        return FileEncoder.getBaseDir() + "mrgsuser.properties";
    }

    public final void sendUserEmail(@Nullable final String email) {
        if (MRGSStringUtils.isEmpty(email)) {
            return;
        }

        MRGSLog.vp("Sending user email");

        final MRGSDevice device = MRGSDevice.getInstance();
        // The email is sent only when the device id callback runs, so sending waits until that id
        // is available.
        device.getOpenUDID(
                (@NonNull String deviceId) -> {
                    sendEmail(email, deviceId);
                }
        );
    }

    public static void updateLoginTime(@NonNull MRGSMap userMap) {
        // Overwrites the login time inside the given map; the change reaches the file only when
        // saveUsersInfo runs.
        userMap.setObject(KEY_USER_LOGIN_TIME, MRGS.timeUnix());
    }

    @Nullable
    public static String noUserId() {
        MRGSLog.d("MRGSUsers#getCurrentUserId user is null");
        return null;
    }

    @Nullable
    public static String extractUserId(@NonNull MRGSMap user) {
        return (String) user.get(KEY_USER_ID);
    }

    /**
     * These equal the keys in UserData, so records pass between the two classes without loss.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_LOGIN_TIME = "loginTime";
    private static final String KEY_USER_REGISTER_TIME = "registerTime";
}
