package ru.fp.sdk.corext

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/** The contract that PackageScanner fulfils as the SDK's package source. */
interface Marker9

/** The SDK's one-time runtime set-up, run before the scanner is first used; it holds no state yet. */
object SdkRuntime {
    @JvmStatic
    fun ensureInitialized() {}
}

/** One signing certificate of a package, identified by the hex SHA-256 of its bytes. */
data class ReportEntry(val id: String)

/** A package's first install time next to its name. */
data class PackageInstallTime(val firstInstallTime: Long, val packageName: String)

/** Orders packages by first install time, oldest first. */
class FirstInstallTimeComparator : Comparator<PackageInfo> {
    override fun compare(a: PackageInfo, b: PackageInfo): Int = a.firstInstallTime.compareTo(b.firstInstallTime)
}

/** What the scanner records of an installed app. */
data class AppRecord(
    val packageName: String,
    val versionName: String?,
    val firstInstallTime: Long,
    val lastUpdateTime: Long,
    val installer: String?,
)

object AppInfoCollector {
    @Suppress("DEPRECATION")
    fun buildAppRecord(context: Context, info: PackageInfo, pm: PackageManager): AppRecord =
        AppRecord(
            info.packageName,
            info.versionName,
            info.firstInstallTime,
            info.lastUpdateTime,
            runCatching { pm.getInstallerPackageName(info.packageName) }.getOrNull(),
        )
}

/** Names of all installed packages. */
fun loadInstalledNames(context: Context): List<String> =
    context.packageManager.getInstalledPackages(0).map { it.packageName }

/** The signing certificates of a package, in the order the platform lists them. */
@Suppress("DEPRECATION")
fun collectReportEntries(info: PackageInfo): List<ReportEntry> =
    info.signatures.orEmpty().map { sig ->
        ReportEntry(HexUtils.toHex(Hashing.hash(sig.toByteArray())))
    }

/** Reads one package's certificates and app record; requireHmac is carried as the state's flag. */
@Suppress("DEPRECATION", "FunctionName")
fun PackageVerifier(context: Context, packageName: String, requireHmac: Boolean): ItemsState {
    val pm = context.packageManager
    val info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
    return ItemsState(collectReportEntries(info), listOf(AppInfoCollector.buildAppRecord(context, info, pm)), requireHmac)
}
