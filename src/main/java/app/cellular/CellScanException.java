/*
 * Abstract checked exception carrying a detail string and an integer code, which it turns into a
 * fallback value for a parameter whose reading failed.
 */
package app.cellular;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;
import zone.bi.mobile.fingerprint.api.serialize.model.ArrayModel;
import zone.bi.mobile.fingerprint.api.serialize.model.ObjectModel;

/**
 * Базовое исключение; даёт значение параметра, которое используется вместо
 * прочитанного при ошибке.
 */
public abstract class CellScanException extends Exception {

    public final String detail;
    public final int code;

    public CellScanException(String message, String detail, int code) {
        super(message);
        this.detail = detail;
        this.code = code;
    }

    /**
     * Wrapping a cause leaves detail empty and code -1, so fallbacks from this constructor are an
     * empty string or -1.
     */
    public CellScanException(String message, Throwable cause) {
        super(message, cause);
        this.detail = "";
        this.code = -1;
    }


    /**
     * Chooses by the key's valueClass: String gives detail, Integer gives code, Boolean gives
     * false, the two model classes give new empty instances, and any other class throws
     * FingerprintException.
     */
    public final Serializable defaultValue(ParameterKey mustBeMessage) {
        Class<?> valueClass = mustBeMessage.valueClass;
        if (valueClass == String.class) return detail;
        if (valueClass == Integer.class) return code;
        if (valueClass == Boolean.class) return false;
        if (valueClass == ObjectModel.class) return new ObjectModel();
        if (valueClass == ArrayModel.class) return new ArrayModel();
        throw new zone.bi.mobile.fingerprint.api.FingerprintException
                ("Unsupported valueClass: " + valueClass.getCanonicalName());
    }
}
