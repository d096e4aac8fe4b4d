/*
 * Abstract getters expose the share recipients, file list, subject, text and title, and Parcelable
 * lets the options travel inside an Intent or Bundle. The nested Builder sets each field before
 * build() returns them.
 */
package games.my.mrgs;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * What MRGSApplication.share offers to other apps: text, files and mail fields.
 */
public abstract class MRGSShareOptions implements Parcelable {

    public abstract List<String> getEmailRecipients();

    public abstract List<String> getFiles();

    @Nullable
    public abstract String getSubject();

    @Nullable
    public abstract String getText();

    @Nullable
    public abstract String getTitle();

    public interface Builder {
        MRGSShareOptions build();

        /**
         * Unlike the other setters, recipients are not marked nullable.
         */
        Builder setEmailRecipients(List<String> emailRecipients);

        Builder setFiles(@Nullable List<String> files);

        Builder setSubject(@Nullable String subject);

        Builder setText(@Nullable String text);

        Builder setTitle(@Nullable String title);
    }
}
