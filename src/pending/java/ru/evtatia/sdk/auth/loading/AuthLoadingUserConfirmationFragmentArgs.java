/*
 * Carries one required navigation argument, an EnrollmentProcess stored under the key "process",
 * between a Bundle or SavedStateHandle and typed code. fromBundle and fromSavedStateHandle read
 * the key and reject a missing or null value, and the Builder accepts only a non-null process.
 * toBundle and toSavedStateHandle write the value back under the same key. Every path that creates
 * an instance either puts a non-null process into its private map or throws, so getProcess on any
 * instance returns non-null.
 */
package ru.evtatia.sdk.auth.loading;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.io.Serializable;
import java.util.HashMap;

import ru.evtatia.sdk.auth.api.enrollment.model.EnrollmentProcess;
import ru.evtatia.sdk.auth.api.login.ClassNames;
import ru.evtatia.sdk.auth.api.login.NavArgsBundles;
import ru.evtatia.sdk.auth.api.login.Strings;

public class AuthLoadingUserConfirmationFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name, with "process" as its only key; equality, hashing and both
   * writers read from it.
   */
  private final HashMap arguments = new HashMap();

  private AuthLoadingUserConfirmationFragmentArgs() {
  }

  private AuthLoadingUserConfirmationFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later changes to the builder whose map was passed in do not alter
    // this instance.
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static AuthLoadingUserConfirmationFragmentArgs fromBundle(@NonNull Bundle bundle) {
    AuthLoadingUserConfirmationFragmentArgs __result = new AuthLoadingUserConfirmationFragmentArgs();
    // The key must be present; there is no default value, so the else branch throws.
    if (NavArgsBundles.a(AuthLoadingUserConfirmationFragmentArgs.class, bundle, "process")) {
      // The type check runs before the read, so a process class that is neither Parcelable nor
      // Serializable fails with UnsupportedOperationException even when a value is present.
      if (!Parcelable.class.isAssignableFrom(EnrollmentProcess.class) && !Serializable.class.isAssignableFrom(EnrollmentProcess.class)) {
        throw new UnsupportedOperationException(ClassNames.a(EnrollmentProcess.class, new StringBuilder(), " must implement Parcelable or Serializable or must be an Enum."));
      }
      // Bundle.get returns Object, so a value of another type under this key makes the cast throw
      // ClassCastException.
      EnrollmentProcess process = (EnrollmentProcess) bundle.get("process");
      if (process == null) {
        throw new IllegalArgumentException("Argument \"process\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("process", process);
    } else {
      throw new IllegalArgumentException("Required argument \"process\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static AuthLoadingUserConfirmationFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    AuthLoadingUserConfirmationFragmentArgs __result = new AuthLoadingUserConfirmationFragmentArgs();
    // Unlike fromBundle, no Parcelable or Serializable check is made before reading.
    if (savedStateHandle.contains("process")) {
      EnrollmentProcess process = (EnrollmentProcess) savedStateHandle.get("process");
      if (process == null) {
        throw new IllegalArgumentException("Argument \"process\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("process", process);
    } else {
      throw new IllegalArgumentException("Required argument \"process\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  public EnrollmentProcess getProcess() {
    return (EnrollmentProcess) arguments.get("process");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // With no "process" entry, the result is an empty bundle.
    if (arguments.containsKey("process")) {
      EnrollmentProcess process = (EnrollmentProcess) arguments.get("process");
      // A null process also takes the Parcelable branch, so null is stored under the key without
      // reaching the Serializable check.
      if (Parcelable.class.isAssignableFrom(EnrollmentProcess.class) || process == null) {
        __result.putParcelable("process", (Parcelable) Parcelable.class.cast(process));
      } else if (Serializable.class.isAssignableFrom(EnrollmentProcess.class)) {
        __result.putSerializable("process", (Serializable) Serializable.class.cast(process));
      } else {
        throw new UnsupportedOperationException(ClassNames.a(EnrollmentProcess.class, new StringBuilder(), " must implement Parcelable or Serializable or must be an Enum."));
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("process")) {
      EnrollmentProcess process = (EnrollmentProcess) arguments.get("process");
      if (Parcelable.class.isAssignableFrom(EnrollmentProcess.class) || process == null) {
        __result.set("process", (Parcelable) Parcelable.class.cast(process));
      } else if (Serializable.class.isAssignableFrom(EnrollmentProcess.class)) {
        __result.set("process", (Serializable) Serializable.class.cast(process));
      } else {
        throw new UnsupportedOperationException(ClassNames.a(EnrollmentProcess.class, new StringBuilder(), " must implement Parcelable or Serializable or must be an Enum."));
      }
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    AuthLoadingUserConfirmationFragmentArgs that = (AuthLoadingUserConfirmationFragmentArgs) object;
    // Key presence is compared first, so an instance lacking the key never equals one that holds
    // it, even when both processes read as null.
    if (arguments.containsKey("process") != that.arguments.containsKey("process")) {
      return false;
    }
    if (getProcess() != null ? !getProcess().equals(that.getProcess()) : that.getProcess() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Seed 1 times 31 plus the process hash; for example, a null process gives 31, so instances
    // that equals treats as equal hash alike.
    result = 31 * result + (getProcess() != null ? getProcess().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return Strings.a("AuthLoadingUserConfirmationFragmentArgs{"
        + "process=")
        .append(getProcess())
        .append("}")
        .toString();
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of another instance's entries, so setProcess here leaves that instance
     * untouched.
     */
    public Builder(@NonNull AuthLoadingUserConfirmationFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull EnrollmentProcess process) {
      // Rejects null at run time as well, since the annotation alone does not stop a null from
      // being passed.
      if (process == null) {
        throw new IllegalArgumentException("Argument \"process\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("process", process);
    }

    @NonNull
    public AuthLoadingUserConfirmationFragmentArgs build() {
      // The constructor copies the map, so the builder can go on being changed and reused after
      // build.
      AuthLoadingUserConfirmationFragmentArgs result = new AuthLoadingUserConfirmationFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setProcess(@NonNull EnrollmentProcess process) {
      if (process == null) {
        throw new IllegalArgumentException("Argument \"process\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("process", process);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public EnrollmentProcess getProcess() {
      return (EnrollmentProcess) arguments.get("process");
    }
  }
}
