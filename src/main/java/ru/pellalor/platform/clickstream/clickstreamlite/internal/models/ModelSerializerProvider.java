/*
 * Returns the single ModelSerializer INSTANCE, typed as a kotlinx KSerializer, on every call.
 */
package ru.pellalor.platform.clickstream.clickstreamlite.internal.models;

import kotlinx.serialization.KSerializer;

public final class ModelSerializerProvider {

    public final KSerializer getSerializer(){
        return ModelSerializer.INSTANCE;
    }
}
