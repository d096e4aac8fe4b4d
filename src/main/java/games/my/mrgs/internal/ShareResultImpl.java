/*
 * Immutable value holding the outcome of a share action: its status and the chosen target package,
 * which is null when unknown.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSShareResult;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ShareResultImpl implements MRGSShareResult {
    @NonNull
    private final Status status;
    @Nullable
    private final String chosenTarget;


    /**
     * No checks are made here; callers supply a non-null status as the annotation requires.
     */
    public ShareResultImpl(@NonNull Status status, @Nullable String chosenTarget) {
        this.status = status;
        this.chosenTarget = chosenTarget;
    }

    /**
     * Выбранный получатель, если он известен.
     *
     * @return пакет или null
     */
    @Nullable
    @Override
    public String getChosenTarget() {
        return chosenTarget;
    }

    /**
     * Статус результата
     *
     * @return статус результата
     */
    @NonNull
    @Override
    public Status getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String toString() {
        // chosenTarget is quoted even when null, so an unknown target prints as 'null'.
        return "MRGSShareResult{" +
                "status=" + status +
                ", chosenTarget='" + chosenTarget + '\'' +
                '}';
    }
}
