/*
 * Builds an Android send intent from MRGSShareOptions. Title, subject, text and email recipients
 * become extras, and file paths become content URIs from the app's FileProvider. CreateShareIntent
 * reads the authority from the static field that getFileProviderAuthority fills, so that lookup
 * has to run before files are shared. One attachment uses ACTION_SEND and several use
 * ACTION_SEND_MULTIPLE. The MIME type comes from the first attachment whose extension maps to a
 * known type.
 */
package games.my.mrgs.internal.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.content.FileProvider;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSShareOptions;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShareUtils {

    /**
     * Set only once a matching provider is found; while it stays null, each
     * getFileProviderAuthority call repeats the package scan.
     */
    private static String fileProviderAuthority;

    private ShareUtils() {
    }

    public static Intent CreateShareIntent(@NonNull final Context context, @NonNull final MRGSShareOptions config) {
        Intent shareIntent = new Intent();

        if (MRGSStringUtils.isNotEmpty(config.getTitle())) {
            shareIntent.putExtra(Intent.EXTRA_TITLE, config.getTitle());
        }

        if (MRGSStringUtils.isNotEmpty(config.getSubject())) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, config.getSubject());
        }

        if (MRGSStringUtils.isNotEmpty(config.getText())) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, config.getText());
        }

        // Recipients are copied into a String array because EXTRA_EMAIL is read as an array.
        if (config.getEmailRecipients().size() > 0) {
            String[] recipients = new String[config.getEmailRecipients().size()];
            config.getEmailRecipients().toArray(recipients);
            shareIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        }

        final List<String> files = config.getFiles();
        if (!files.isEmpty()) {
            ArrayList<Uri> attachments = new ArrayList<>();

            for (String filePath : files) {
                // Each path is wrapped as a content URI under the cached authority, so the
                // receiving app never gets a raw file path.
                attachments.add(FileProvider.getUriForFile(context, fileProviderAuthority, new File(filePath)));
            }

            if (attachments.size() == 1) {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, attachments.get(0));
            } else {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
            }

            shareIntent.setType(calculateMimeType(attachments));

            // Grants the receiving app read access to the content URIs it is handed.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // With no files, the intent is a plain-text send.
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
        }

        return shareIntent;
    }

    @NonNull
    private static String calculateMimeType(@NonNull final List<Uri> files) {
        String mimeType = null;

        // Example: for URIs ending "a.txt" and "b.png", the first maps to text/plain and the loop
        // stops, so the second type is ignored. URIs with no extension are skipped, and a type is
        // kept only once it is non-empty.
        for (Uri uri : files) {
            String uriString = uri.toString();
            String extension = MimeTypeMap.getFileExtensionFromUrl(uriString);

            if (MRGSStringUtils.isEmpty(extension)) {
                continue;
            }

            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            if (MRGSStringUtils.isNotEmpty(mimeType)) {
                break;
            }
        }

        // If no attachment maps to a type, the wildcard type is used so that any app may accept
        // the share.
        if (!MRGSStringUtils.isNotEmpty(mimeType)) {
            mimeType = "*/*";
        }

        return mimeType;
    }

    @Nullable
    public static String getFileProviderAuthority(@NonNull Context context) {
        if (fileProviderAuthority == null) {
            try {
                final String packageName = context.getPackageName();
                final PackageManager packageManager = context.getPackageManager();
                // GET_PROVIDERS is required, because without it the providers array is not filled
                // in.
                final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);

                if (packageInfo.providers == null) {
                    MRGSLog.d("MRGSApplication#getFileProviderAuthority failed, cause: there are no providers.");
                    return null;
                }

                for (ProviderInfo provider : packageInfo.providers) {
                    if (provider.name == null || provider.packageName == null) {
                        continue;
                    }

                    // Only the FileProvider class itself, declared in this app's own package,
                    // matches; subclasses with other class names are skipped. The first match with
                    // a non-empty authority wins.
                    if (provider.name.equals(FileProvider.class.getName())
                            && provider.packageName.equals(context.getPackageName())) {
                        if (MRGSStringUtils.isNotEmpty(provider.authority)) {
                            fileProviderAuthority = provider.authority;
                            MRGSLog.d("MRGSApplication#getFileProviderAuthority FileProvider was found: " + fileProviderAuthority);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                MRGSLog.d("MRGSApplication#getFileProviderAuthority failed, cause: " + e);
                return null;
            }
        }

        return fileProviderAuthority;
    }

    /**
     * The title is not checked, so options that set only a title count as empty.
     */
    public static boolean isShareConfigEmpty(@NonNull final MRGSShareOptions shareConfig) {
        final List<String> files = shareConfig.getFiles();
        return MRGSStringUtils.isEmpty(shareConfig.getSubject())
                && MRGSStringUtils.isEmpty(shareConfig.getText())
                && files.isEmpty()
                && shareConfig.getEmailRecipients().isEmpty();
    }
}
