/*
 * Enumerates installed packages through the PackageManager and turns them into package lists,
 * per-package verification results, groups keyed by report entry, and install-time pairs.
 * loadPackages is the common source: it reads package names on the IO dispatcher, fetches a
 * PackageInfo for each name, and logs and drops any lookup that fails. groupPackages and
 * getSignedPackageTimes both build on loadPackages, while verifyPackage works on a single name and
 * returns null on any failure other than cancellation. Every public method requires holder to be
 * an AppContextHolder, and each failure log uses a tag and a message assembled from byte arrays at
 * call time.
 */
package ru.fp.sdk.corext

import android.content.pm.PackageInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.fp.sdk.corext.NumberObfuscation.IntCodec

/** Сканер установленных пакетов: загрузка PackageInfo, проверка пакета, группировка и время установки. */
class PackageScanner(@JvmField val holder: ContextSource) : Marker9 {

    /** загрузка списка пакетов по флагам, exception packagemanager в Result, ошибки в [Logger4]. */
    suspend fun loadPackages(flags: Int): List<PackageInfo> {
        // The cast throws if holder is not an AppContextHolder, so callers must supply that type.
        val context = (holder as AppContextHolder).appContext
        // With no PackageManager there is nothing to query, so the result is empty rather than an
        // error.
        val pm = context.packageManager ?: return emptyList()
        // Only the name loading runs on Dispatchers.IO; the getPackageInfo calls in mapNotNull run
        // back on the caller's context, one per name.
        return withContext(Dispatchers.IO) { loadInstalledNames(context) }
            .mapNotNull { pkgName ->
                val result = runCatching { pm.getPackageInfo(pkgName, flags) }

                // сборка тега из байтов с пропусками
                val tagBytes = byteArrayOf(
                    80, -57, -107, -73, 97, 107, 22, 87, 51, 99, 34, -19, 63, 107, 35, 50, -10, 97, 6, 71, 103,
                    -96, 36, 45, 101, 81, 81, 51, 115, 55, -121, 82, -90, 5, 11, 19, 101, -125, 16, 119, 46, 116, -59,
                    80, -127, -35, 114, 18, -21, 34, -102, 105, -81, -41, -23, 76, 101, 124, 53, -106, 118, -65, -52,
                    118, -123, 101, 107, -71, 114, -78, 46, 86
                )
                // Each entry is added to the read position after a byte is taken; once the list is
                // used up, the position moves only by what collect returns.
                val tagSkips = listOf(3, 4, 3, 3, 2, 3, 3, 2, 4, 4, 4, 4, 4, 3, 4, 2, 3)
                val tagOut = ArrayList<Byte>()
                var tagPos = 0
                var tagSkip = 0
                // The loop ends when the position reaches 72, so the skip values plus collect's
                // returned positions decide how many bytes end up in tagOut.
                while (tagPos < 72) {
                    tagPos = ByteCollector.collect(tagBytes[tagPos], tagOut, tagPos, 1)
                    if (tagSkip < tagSkips.size) {
                        tagPos += tagSkips[tagSkip]
                        tagSkip++
                    }
                }
                // The tag and message are rebuilt for every package, even when the lookup
                // succeeds.
                val tag = String(tagOut.toByteArray(), Charsets.UTF_8)

                // сборка текста сообщения из байтов с пропусками
                val messageBytes = byteArrayOf(
                    70, -27, -46, -70, -52, 97, -15, -39, 15, 105, 30, 65, -90, -100, 108, 22, -124, 101, 69, 94,
                    -36, -124, 100, 5, 9, 71, -128, 32, 7, -120, 116, -4, 48, -125, 100, 111, 82, 127, 3, -25, 32, -91,
                    96, -101, 84, 99, -115, 46, 111, 92, 30, 108, 55, 35, -92, 108, 18, -35, -25, 101, 30, -25, -69, 99,
                    6, 82, 116, -17, -85, -73, 32, 12, -108, 0, -104, 105, 102, 60, 110, -12, -83, 102, -120, -7, 127,
                    85, 111, 1, -2, 32, -7, -50, 102, 85, 50, 59, 111, 63, -35, -75, 114, 27, -9, 127, 94, 32, 6, -97,
                    45, 112, -103, 60, 95, 97, 99, 107, 97, 103, 101, 32
                )
                val messageSkips = listOf(
                    4, 3, 4, 2, 4, 4, 2, 4, 4, 4, 2, 2, 3, 3, 3, 2, 3, 4, 2,
                    2, 4, 2, 2, 3, 3, 4, 3, 3
                )
                val messageOut = ArrayList<Byte>()
                var messagePos = 0
                var messageSkip = 0
                while (messagePos < 120) {
                    messagePos = ByteCollector.collect(messageBytes[messagePos], messageOut, messagePos, 1)
                    if (messageSkip < messageSkips.size) {
                        messagePos += messageSkips[messageSkip]
                        messageSkip++
                    }
                }
                // The package name is appended to the message, so each log entry names the package
                // that failed.
                val message = String(messageOut.toByteArray(), Charsets.UTF_8) + pkgName

                // A failed lookup is logged without rethrowing; getOrNull then yields null, and
                // mapNotNull leaves that package out of the returned list.
                result.onFailure { e ->
                    Logger4.logException(tag, message, e, false)
                }
                    .getOrNull()
            }
    }

    /** проверка пакета по имени в фоновом потоке; ошибки, кроме отмены, логируются через [Logger4] и дают null. */
    suspend fun verifyPackage(packageName: String, requireHmac: Boolean): ItemsState? {
        // Any throwable from the context access or the verifier becomes a failed Result, so the
        // logging below runs on one path.
        val result: Result<ItemsState> = try {
            val context = (holder as AppContextHolder).appContext
            Result.success(withContext(Dispatchers.IO) { PackageVerifier(context, packageName, requireHmac) })
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that coroutine cancellation propagates instead of being
            // logged and turned into null.
            throw e
        } catch (err: Throwable) {
            Result.failure(err)
        }

        // сборка тега из байтов с пропусками
        val tagBytes = byteArrayOf(
            80, 124, -27, 97, -95, -50, 99, 84, -111, 107, -15, 18, 97, -6, -54, 103, -89, -79, 101, 88, 100,
            -115, 115, -112, 72, 23, -26, 82, 87, 110, 101, 43, -26, 116, 114, 3, 88, -50, 114, -121, 35, -69, -51,
            105, 92, -42, -23, 16, 101, -113, -75, 118, 87, -35, -67, 29, 101, 48, -9, -5, 31, 114, 91, -5, 90
        )
        // These skips pass through IntCodec.decode, so the step sizes are whatever decode returns
        // for these arguments.
        val tagSkips = listOf(
            IntCodec.decode(2), IntCodec.decode(2), IntCodec.decode(2), IntCodec.decode(2),
            IntCodec.decode(2), IntCodec.decode(2), IntCodec.decode(3), IntCodec.decode(4), IntCodec.decode(2),
            IntCodec.decode(2), IntCodec.decode(4), IntCodec.decode(4), IntCodec.decode(4), IntCodec.decode(2),
            IntCodec.decode(4), IntCodec.decode(4), IntCodec.decode(3)
        )
        val tagOut = ArrayList<Byte>()
        var tagPos = 0
        var tagSkip = 0
        // The same pattern as in loadPackages, using ByteAppender.append and a limit of 65.
        while (tagPos < 65) {
            tagPos = ByteAppender.append(tagBytes[tagPos], tagOut, tagPos, 1)
            if (tagSkip < tagSkips.size) {
                tagPos += tagSkips[tagSkip]
                tagSkip++
            }
        }
        val tag = String(tagOut.toByteArray(), Charsets.UTF_8)

        // сборка текста сообщения из байтов с пропусками
        val messageBytes = byteArrayOf(
            70, 127, -43, -109, 97, -69, -118, 110, -120, 105, -97, -50, 16, 108, 64, -4, 101, -28, -9, 63,
            100, 93, 40, -23, 32, -116, 7, -67, 116, -6, -116, 111, 86, -106, 32, 21, 3, 103, 12, 18, 109, 17, 101,
            -5, -101, -121, 93, 116, -17, 76, 32, 53, 82, 125, 67, -108, 42, 72, 101, 62, -101, 114, -49, -74, 119,
            -13, 116, 73, 69, -71, 68, -91, 70, 97, -93, 85, -43, 124, 116, -127, -109, 97, -50, 92, 87, -10, 19,
            -11, 96, 105, 1, -36, 116, -115, -69, -108, 107, 104, -101, 92, -123, 61, 80, -50, 20, 90, 123, 97, -6,
            23, 127, 99, 127, -100, 7, -31, 107, -42, -104, -118, 97, -99, -61, -69, 103, -28, 35, 101, -16, -4,
            115, -17, -83, 7, -8, 32, 102, 111, 114, 32, 112, 97, 99, 107, 97, 103, 101, 58, 32
        )
        val messageSkips = listOf(
            IntCodec.decode(3), IntCodec.decode(4), IntCodec.decode(3), IntCodec.decode(2),
            IntCodec.decode(3), IntCodec.decode(3), IntCodec.decode(3), IntCodec.decode(2), IntCodec.decode(2),
            IntCodec.decode(2), IntCodec.decode(4), IntCodec.decode(4),
            IntCodec.decode(2), IntCodec.decode(3), IntCodec.decode(3), IntCodec.decode(2), IntCodec.decode(4),
            IntCodec.decode(3), IntCodec.decode(2), IntCodec.decode(4),
            IntCodec.decode(2), IntCodec.decode(2), IntCodec.decode(4), IntCodec.decode(2), IntCodec.decode(4),
            IntCodec.decode(4), IntCodec.decode(4), IntCodec.decode(3),
            IntCodec.decode(4), IntCodec.decode(3), IntCodec.decode(3), IntCodec.decode(2), IntCodec.decode(2),
            IntCodec.decode(4)
        )
        val messageOut = ArrayList<Byte>()
        var messagePos = 0
        var messageSkip = 0
        // The message loop stops at position 149, and packageName is appended after decoding.
        while (messagePos < 149) {
            messagePos = ByteAppender.append(messageBytes[messagePos], messageOut, messagePos, 1)
            if (messageSkip < messageSkips.size) {
                messagePos += messageSkips[messageSkip]
                messageSkip++
            }
        }
        val message = String(messageOut.toByteArray(), Charsets.UTF_8) + packageName

        // Only failures are logged; success passes through unchanged.
        result.onFailure { err ->
            Logger4.logException(tag, message, err, false)
        }
        // A null return means verification failed and was logged; cancellation never reaches here.
        return result.getOrNull()
    }

    /** группировка пакетов по первой записи их списка; записи объединяются без повторов по id, приложения добавляются. */
    suspend fun groupPackages(): Map<ReportEntry, ItemsState> {
        val context = (holder as AppContextHolder).appContext
        val pm = context.packageManager ?: return emptyMap()
        // Goes through loadPackages, so packages whose lookup failed are already absent here.
        val packages = loadPackages(4294)
        // At most the first 1000 loaded packages are grouped; the rest are ignored.
        val packageLimit = 1000
        val groupingMap = LinkedHashMap<ReportEntry, ItemsState>()
        for (packageInfo in packages.take(packageLimit)) {
            // Entry collection runs on Dispatchers.IO for each package in turn, not in parallel.
            val signatureList = withContext(Dispatchers.IO) { collectReportEntries(packageInfo) }
            // Packages without entries have no key and are left out of the map.
            if (signatureList.isEmpty()) continue
            val bundle = AppInfoCollector.buildAppRecord(context, packageInfo, pm)
            // Grouping is by the first entry only, so two packages share a group when their lists
            // start with the same entry, even if the rest differ.
            val key = signatureList.first()
            val existing = groupingMap[key]
            // Example: if the group holds entries with ids [1, 2] and the new list has ids [1, 3],
            // the merged items are [1, 2, 3], with the earlier entry kept for id 1 and the new app
            // record appended to tags.
            groupingMap[key] = if (existing == null) {
                ItemsState(
                    items = signatureList,
                    tags = listOf(bundle)
                )
            } else {
                ItemsState(
                    items = (existing.items + signatureList).distinctBy { (it as ReportEntry).id },
                    tags = existing.tags + bundle
                )
            }
        }
        // LinkedHashMap keeps groups in the order their keys were first seen.
        return groupingMap
    }

    /** пары время установки, имя пакета для всех пакетов с сигнатурой, порядок по [FirstInstallTimeComparator]. */
    suspend fun getSignedPackageTimes(): List<PackageInstallTime> =
        loadPackages(
            4294
        ).filter { p ->
            p.signatures != null && p.signatures!!.isNotEmpty()
        }.sortedWith(FirstInstallTimeComparator())
            .map { p -> PackageInstallTime(p.firstInstallTime, p.packageName) }

    companion object {
        init {
            // Runs when the class is first initialized, before any scanner method can be called.
            SdkRuntime.ensureInitialized()
        }

        const val FLAGS: Int = 32896
    }
}
