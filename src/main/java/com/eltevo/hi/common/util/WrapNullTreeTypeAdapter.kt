package com.eltevo.hi.common.util

import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads a value as a JSON tree and hands it to a deserializer, JSON null included, so the
 * deserializer decides what a null becomes. Writing goes to Gson's own adapter for the type.
 */
class WrapNullTreeTypeAdapter<T>(
    private val deserializer: JsonDeserializer<T>,
    private val gson: Gson,
    private val typeToken: TypeToken<T>,
    private val skipPast: TypeAdapterFactory
) : TypeAdapter<T>() {

    private val context = object : com.google.gson.JsonDeserializationContext {
        override fun <R> deserialize(json: com.google.gson.JsonElement, typeOfT: java.lang.reflect.Type): R =
            gson.fromJson(json, typeOfT)
    }

    override fun read(reader: JsonReader): T? =
        deserializer.deserialize(JsonParser.parseReader(reader), typeToken.type, context)

    override fun write(out: JsonWriter, value: T?) {
        gson.getDelegateAdapter(skipPast, typeToken).write(out, value)
    }

    companion object {
        /** Serves the types whose raw type is that of the given token. */
        fun newFactoryWithMatchRawType(exactType: TypeToken<*>, deserializer: JsonDeserializer<*>): TypeAdapterFactory =
            factory(deserializer) { it.rawType == exactType.rawType }

        /** Serves the given class and its subclasses. */
        fun newTypeHierarchyFactory(hierarchyType: Class<*>, deserializer: JsonDeserializer<*>): TypeAdapterFactory =
            factory(deserializer) { hierarchyType.isAssignableFrom(it.rawType) }

        private fun factory(deserializer: JsonDeserializer<*>, matches: (TypeToken<*>) -> Boolean) =
            object : TypeAdapterFactory {
                @Suppress("UNCHECKED_CAST")
                override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? =
                    if (matches(type)) WrapNullTreeTypeAdapter(deserializer as JsonDeserializer<T>, gson, type, this)
                    else null
            }
    }
}
