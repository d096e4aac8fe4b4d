package app.remoteinput;

import android.app.RemoteInput;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Immutable description of a remote input that can be turned into a platform {@link RemoteInput}.
 */
public final class RemoteInputSpec {

    public final String key;
    public final CharSequence label;
    public final CharSequence[] choices;
    public final boolean allowFreeFormInput;
    public final int editChoicesMode;
    public final Bundle extras;
    public final Set allowedDataTypes;

    /**
     * The array, Bundle and Set are stored as given, not copied, so callers must not change them
     * after construction.
     */
    public RemoteInputSpec(String key, CharSequence label, CharSequence[] choices, boolean allowFreeFormInput, int editChoicesMode, Bundle extras, Set allowedDataTypes) {

        this.key = key;
        this.label = label;
        this.choices = choices;
        this.allowFreeFormInput = allowFreeFormInput;
        this.editChoicesMode = editChoicesMode;
        this.extras = extras;
        this.allowedDataTypes = allowedDataTypes;

        // Editing choices before sending (mode 2) is only allowed together with free form input
        if (this.getEditChoicesMode() == 2) {
            if (!this.isAllowFreeFormInput()) {
                throw new IllegalArgumentException("setEditChoicesBeforeSending requires setAllowFreeFormInput");
            }
        }
    }

    /**
     * Builds the platform {@link RemoteInput} for the given spec.
     */
    public static RemoteInput toRemoteInput(RemoteInputSpec spec) {
        return RemoteInputApi.buildRemoteInput(spec);
    }

    /**
     * Builds platform remote inputs for all given specs, or returns null for a null array.
     */
    public static RemoteInput[] toRemoteInputs(RemoteInputSpec[] specs) {

        // A null array yields null and an empty array yields an empty array. A null element fails
        // inside buildRemoteInput when its key is read.
        RemoteInput[] remoteInputs = null;
        if (specs != null) {
            remoteInputs = new RemoteInput[specs.length];
            for (int i = 0; i < specs.length; ++i) {
                remoteInputs[i] = toRemoteInput(specs[i]);
            }
        }
        return remoteInputs;
    }

    /**
     * Returns whether the user may give a response not included in {@link #getChoices}.
     */
    public boolean isAllowFreeFormInput() {
        return this.allowFreeFormInput;
    }

    /**
     * Returns the label of the remote input.
     */
    public CharSequence getLabel() {
        return this.label;
    }

    /**
     * Returns the choices the user can select from.
     */
    public CharSequence[] getChoices() {
        return this.choices;
    }

    /**
     * Returns the result key of the remote input.
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Returns the mime types that are allowed for the result.
     */
    public Set getAllowedDataTypes() {
        return this.allowedDataTypes;
    }

    /**
     * Returns the edit choices mode.
     */
    public int getEditChoicesMode() {
        return this.editChoicesMode;
    }

    /**
     * Returns the extras of the remote input.
     */
    public Bundle getExtras() {
        return this.extras;
    }



    public static abstract class RemoteInputApi {


        public static RemoteInput buildRemoteInput(RemoteInputSpec spec) {

            RemoteInput.Builder builder = new RemoteInput.Builder(spec.getKey()).setLabel(spec.getLabel()).setChoices(spec.getChoices()).setAllowFreeFormInput(spec.isAllowFreeFormInput()).addExtras(spec.getExtras());

            // Each element of the raw Set is cast to String, so an element of any other type
            // throws ClassCastException.
            Set dataTypes = spec.getAllowedDataTypes();
            if (dataTypes != null) {
                Iterator iterator = dataTypes.iterator();

                while (iterator.hasNext()) {
                    String dataType = (String) iterator.next();
                    DataResultApi.setAllowDataType(builder, dataType, true);
                }
            }

            // The edit choices mode is passed on only from API 29 (Q). On older devices it is
            // dropped, mode 2 included.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                EditChoicesApi.setEditChoicesBeforeSending(builder, spec.getEditChoicesMode());
            }

            return builder.build();
        }

        /**
         * Returns the user's inputs stored in the given intent.
         */
        public static Bundle getResultsFromIntent(Intent intent) {
            return RemoteInput.getResultsFromIntent(intent);
        }

        /**
         * Stores the given results for the given remote inputs in the intent.
         */
        public static void addResultsToIntent(Object remoteInputs, Intent intent, Bundle results) {
            // remoteInputs must be a RemoteInput array, otherwise the cast throws
            // ClassCastException.
            RemoteInput.addResultsToIntent((RemoteInput[]) remoteInputs, intent, results);
        }
    }


    public static abstract class DataResultApi {



        public static Map<String, Uri> getDataResultsFromIntent(Intent intent, String remoteInputResultKey) {
            return RemoteInput.getDataResultsFromIntent(intent, remoteInputResultKey);
        }


        public static void addDataResultToIntent(RemoteInputSpec spec, Intent intent, Map<String, Uri> results) {
            // A new platform RemoteInput is built from the spec on each call.
            RemoteInput.addDataResultToIntent(toRemoteInput(spec), intent, results);
        }


        public static RemoteInput.Builder setAllowDataType(RemoteInput.Builder builder, String mimeType, boolean doAllow) {
            return builder.setAllowDataType(mimeType, doAllow);
        }


        /**
         * The argument must be a platform RemoteInput; it is cast without a check.
         */
        public static Set<String> getAllowedDataTypes(Object remoteInput) {
            return ((RemoteInput) remoteInput).getAllowedDataTypes();
        }


    }

    public static abstract class EditChoicesApi {


        /**
         * This builder method exists from API 29, and buildRemoteInput calls it only behind an SDK
         * check.
         */
        public static RemoteInput.Builder setEditChoicesBeforeSending(RemoteInput.Builder builder, int editChoicesBeforeSending) {
            return builder.setEditChoicesBeforeSending(editChoicesBeforeSending);
        }


        /**
         * The argument must be a platform RemoteInput; it is cast without a check.
         */
        public static int getEditChoicesBeforeSending(Object remoteInput) {
            return ((RemoteInput) remoteInput).getEditChoicesBeforeSending();
        }


    }
}
