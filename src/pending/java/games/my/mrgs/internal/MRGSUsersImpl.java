/*
 * Keeps the current user's record as an MRGSMap, cached in userInfo and stored in an encoded file
 * under FileEncoder's base directory. getUserInfo loads that file on first use. setUserId runs
 * applyUserId, which signals a change, stores the id, refreshes or creates the record and saves
 * it. It then sends a login request, notifies the service locator and sends any email set before
 * login. logoutCurrentUser clears the cache and deletes the file, and the remaining senders build
 * GET/POST request maps and queue them through MRGSTransferManager or TransferDispatcher.
 */
package games.my.mrgs.internal;

import services.ServiceLocator;

import utils.FileEncoder;
import games.my.mrgs.utils.MRGSStringUtils;

import games.my.mrgs.utils.optional.Optional;

import app.utils.AppInfo;
import games.my.mrgs.MRGS;

import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUser;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.utils.optional.Consumer;

import java.io.File;
import java.util.UUID;

import kotlin.Unit;

import kotlinx.coroutines.flow.SharedFlow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of methods for manipulating user accounts.
 */
public final class MRGSUsersImpl extends MRGSUsers {
    /**
     * applyUserId fires this for every non-empty id, even when the id matches the one already
     * stored.
     */
    public final UserChangeNotifier changeNotifier = new UserChangeNotifier();
    public String nickname;
    /**
     * Volatile, so the unlocked first read in getUserInfo sees writes made under the lock; it is
     * empty when no record has been loaded or after logout.
     */
    public volatile Optional userInfo = Optional.empty();

    /**
     * String variable for storing email while user is not logged in, and sending it after login success
     */
    public String pendingEmail;

    public MRGSUsersImpl() {
        pendingEmail = null;
    }

    /**
     * loginTime and registerTime both start at the same MRGS.timeUnix() value; later logins with
     * the same id refresh only loginTime through setLoginTime.
     */
    public final MRGSMap createUserMap(String userId) {
        MRGSLog.function();
        MRGSMap map = new MRGSMap();
        map.addObject("userId", userId);
        map.addObject("loginTime", MRGS.timeUnix());
        map.addObject("registerTime", MRGS.timeUnix());
        return map;
    }

    public final Optional getUserInfo() {
        // Double-checked: the outer test skips locking once a record is cached, and the inner test
        // stops two threads from both reading the file. If the file is missing or cannot be
        // decoded, the result stays empty and the load is retried on the next call.
        if (!userInfo.isPresent()) {
            synchronized (this) {
                if (!userInfo.isPresent()) {
                    this.userInfo = loadUserInfo();
                }
            }
        }

        return userInfo;
    }

    public SharedFlow<Unit> getUserChanges() {
        return changeNotifier.getUserChanges();
    }

    /**
     * Reports the current user as a cheater to the server.
     *
     * @param source value sent as "want"
     * @param target value sent as "have"
     */
    @Override
    public void markUserAsCheater(int source, int target) {
        markUserAsCheater(source, target, null);
    }

    /**
     * Reports the current user as a cheater to the server.
     *
     * @param source value sent as "want"
     * @param target value sent as "have"
     * @param reason optional comment, sent only when not null
     */
    @Override
    public void markUserAsCheater(int source, int target, String reason) {
        MRGSMap methodMap = new MRGSMap();
        MRGSMap paramsMap = new MRGSMap();
        paramsMap.addObject("want", source);
        paramsMap.addObject("have", target);

        if (reason != null) {
            paramsMap.addObject("comment", reason);
        }

        // Every request here has the same shape: a GET entry names the server action and a POST
        // entry carries the data.
        methodMap.put("GET", new MRGSMap("action", "userCheater"));
        methodMap.put("POST", new MRGSMap("params", paramsMap));
        MRGSTransferManager.send(methodMap);
    }

    @Override
    public String generateUserIdentifier() {
        // Hashes a random UUID string with MRGS.md5; the result is only returned and is not stored
        // as the current id.
        String salt = UUID.randomUUID().toString();
        return MRGS.md5(salt);
    }

    @Override
    public MRGSUser getCurrentUser() {
        // The cast relies on userInfo holding an MRGSMap, which both loadUserInfo and applyUserId
        // produce.
        MRGSMap user = (MRGSMap) getUserInfo().orElse(null);

        if (user == null) {
            MRGSLog.d("MRGSUsers#getCurrentUser user is null");
            return null;
        }
        return UserFactory.create(user);
    }

    @Override
    public String getCurrentUserId() {
        // When no record is cached, orElseGet logs the fact and the method returns null.
        return (String) getCurrentUserIdOptional().orElseGet(() -> logNullUserId());
    }

    public static String logNullUserId() {
        MRGSLog.d("MRGSUsers#getCurrentUserId user is null");
        return null;
    }

    @Override
    public Optional getCurrentUserIdOptional() {
        return getUserInfo().map(user -> extractUserId((MRGSMap) user));
    }

    public static String extractUserId(MRGSMap user) {
        return (String) user.get("userId");
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public void logoutCurrentUser() {
        // Holding the lock keeps getUserInfo from reloading the file between clearing the cache
        // and deleting it.
        synchronized (this) {
            nickname = null;
            userInfo = Optional.empty();
            deleteUserFile();
        }
    }

    public final void sendUserEmail(final String email) {
        // A null or empty email is ignored, so setUserId can pass pendingEmail here without
        // checking it first.
        if (MRGSStringUtils.isEmpty(email)) {
            return;
        }

        MRGSLog.vp("Sending user email");

        MRGSDevice device = MRGSDevice.getInstance();
        // The device id arrives through a callback, and the request is only queued once that
        // callback runs.
        device.getOpenUDID(deviceId -> {
            sendEmailToServer(email, deviceId);
        });
    }

    /**
     * Sends the email to the server together with the user and device ids.
     *
     * @param email    email to send with user data
     * @param deviceId ID of device that will be sent with email and user data
     */
    public final void sendEmailToServer(String email, String deviceId) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("email", email);
            // When no user is set, getCurrentUserId returns null, and org.json's put then leaves
            // the userId key out.
            postData.put("userId", getCurrentUserId());
            postData.put("deviceId", deviceId);

            AppInfo appInfo = AppInfo.getInstance();
            String appId = appInfo.getBundleIdOverride();

            MRGServiceImpl service = (MRGServiceImpl)MRGService.getInstance();
            String url = service.getUrlBuilder().buildUrl(
                    appId,
                    "email/add/");

            TransferDispatcher.appendRequest(
                    new HttpRequest.Builder()
                            .setUrl(url)
                            .post(HttpRequest.RequestBody.create(MediaType.APPLICATION_JSON, postData.toString()))
                            .build());
        } catch (JSONException e) {
            // On a JSON failure the message is only logged and no request is queued.
            MRGSLog.d("MRGSUsers can't send email: " + e.getMessage());
        }
    }

    public Optional loadUserInfo() {
        try {
            byte[] buff = FileEncoder.readFile(getUserFilePath());
            // A null buffer means no stored file, so the result is empty and nothing is logged.
            if (buff == null) {
                return Optional.empty();
            }

            // This key derivation must match the one in saveUserInfo, or stored records cannot be
            // read back.
            String key = KeyTable.xorToString(KeyTable.keyFive);
            byte[] result = MRGS.decode(buff, key.getBytes());
            if (result != null) {
                // The bytes are decoded first and then parsed as an archive, the reverse of the
                // order saveUserInfo uses; any failure along the way is caught below and yields
                // empty.
                return Optional.of((MRGSMap) MRGSArchive.fromBytes(result).readRootObject());
            }
        } catch (Exception e) {
            MRGSLog.error("MRGSUsers loadUsersInfo error decoding userinfo", e);
        }
        return Optional.empty();
    }

    public final boolean deleteUserFile() {
        File f = new File(getUserFilePath());
        // Returns false when there is no file to delete.
        return f.delete();
    }

    public synchronized boolean saveUserInfo(Optional info) {
        // An empty record is refused and nothing is written.
        if (!info.isPresent()) {
            MRGSLog.error("can`t save, usersInfo is null");
            return false;
        }

        try {
            final String key = KeyTable.xorToString(KeyTable.keyFive);
            byte[] array = MRGSArchive.fromObject((MRGSMap) info.get()).encode();
            array = MRGS.encode(array, key.getBytes());
            return FileEncoder.writeFile(array, getUserFilePath());
        } catch (Exception e) {
            MRGSLog.error("can`t save, usersInfo is null " + e.getMessage(), e);
        }
        return false;
    }

    public static void setLoginTime(MRGSMap user) {
        user.setObject("loginTime", MRGS.timeUnix());
    }


    /**
     * setUserId calls this while holding the lock, so changes to userInfo here do not race with
     * getUserInfo or logout.
     */
    public boolean applyUserId(String userId) {
        MRGSLog.d("MRGSUsers.setUserId: " + userId);
        if (MRGSStringUtils.isEmpty(userId)) {
            MRGSLog.error("userId must not be null or empty");
            return false;
        }

        // The change signal goes out before the id is persisted or the record is saved.
        changeNotifier.notifyChanged();
        UserIdStore.save(userId);

        MRGServiceImpl service = (MRGServiceImpl)MRGService.getInstance();
        service.storeUserId(userId);

        Optional currentUserId = getCurrentUserIdOptional();
        // For example, with "u1" stored, calling with "u1" only refreshes loginTime, while calling
        // with "u2" replaces the record with a new map. Using orElse("") gives a value to compare
        // when no user is set, and an empty userId has already been rejected above.
        if (currentUserId.orElse("").equals(userId)) {
            userInfo.ifPresent((Consumer<MRGSMap>) MRGSUsersImpl::setLoginTime);
        } else {
            userInfo = Optional.wrap(createUserMap(userId));
        }
        // The result tells whether the file was written, and setUserId only continues with login
        // when it is true.
        return saveUserInfo(userInfo);
    }

    public final void sendLoginRequest(MRGSMap user) {
        MRGSLog.function();
        MRGSMap methodData = new MRGSMap();
        methodData.addObject("GET", new MRGSMap("action", "userLogin"));
        MRGSMap postData = new MRGSMap();
        postData.addObject("user", user);
        methodData.addObject("POST", postData);
        MRGSTransferManager.send(methodData);
        // After the login request is queued, server data is loaded again.
        MRGSServerData.getInstance().loadData();
    }

    @Override
    public void sendUserJsonData(String jsonData) {
        if (!MRGSStringUtils.isEmpty(jsonData)) {
            MRGSMap methodData = new MRGSMap();
            MRGSMap postData = new MRGSMap();
            // An empty string is sent as userId when no user is set.
            postData.addObject("userId", getCurrentUserIdOptional().orElse(""));
            postData.addObject("jsonDada", jsonData);
            methodData.put("GET", new MRGSMap("action", "userJsonData"));
            methodData.put("POST", postData);
            MRGSTransferManager.send(methodData);
        }
    }

    @Override
    public void setEmail(String email) {
        if (MRGSStringUtils.isEmpty(email)) {
            return;
        }

        // With no current user, getCurrentUserId is null, so the email is kept until setUserId
        // succeeds.
        if (MRGSStringUtils.isNotEmpty(getCurrentUserId())) {
            sendUserEmail(email);
        } else {
            /**
             * Setup user email that was set before login session started.
             * Will be sended right after successful login
             */
            MRGSLog.vp("User email saved to send after login");
            pendingEmail = email;
        }
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public void setUserId(String userId) {
        synchronized (this) {
            if (applyUserId(userId)) {
                // This get() is safe because applyUserId only returns true after saving a record
                // that is present.
                sendLoginRequest((MRGSMap)userInfo.get());
                ServiceLocator locator = ServiceLocator.getInstance();
                locator.onUserLoggedIn();

                /**
                 * If an email was set before login, send it now
                 */
                sendUserEmail(pendingEmail);
                // Clearing the field here means an email set before login is sent once.
                pendingEmail = null;
            } else {
                MRGSLog.d("MRGSUsers#setUserId returned false");
            }
        }
    }


    /**
     * @return path to user file
     */
    public String getUserFilePath() {
        // Both loadUserInfo and saveUserInfo use this same path, and deleteUserFile removes the
        // file at it.
        return FileEncoder.getBaseDir() + "mrgsuser.properties";
    }
}
