/*
 * Builds two Gson instances with tolerant decoding and hands out the fuller one through get().
 * Both accept lenient JSON. Null or unconvertible primitives, strings and lists become zero,
 * false, an empty string or an empty list instead of failing. The public instance also sends
 * BaseModel types to deserializers that parse with the other instance. When Gson reports an array
 * where an object was expected, those deserializers strip the offending field from a copy and
 * parse once more. Both instances are built lazily on first access.
 */
package com.eltevo.hi.common.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.eltevo.hi.mine.model.BaseModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.regex.Pattern

object GsonUtils {
    /**
     * Matches from the first dollar sign up to a backslash, slash or caret, so when a Gson error
     * message ends with its JSON path, such as $.data.user, the match is that path.
     */
    private val pattern = Pattern.compile("\\$[^\\\\/^]*")

    /**
     * Carries the primitive, string and list handlers but none for BaseModel, so the BaseModel
     * deserializers can parse with it without being called again themselves.
     */
    private val norGson: Gson by lazy {
        wrapLenientGson(GsonBuilder()).create()
    }
    /**
     * Layers the BaseModel handlers on top of the same tolerant handlers that norGson has.
     */
    private val lenientGson: Gson by lazy {
        wrapBaseModelGson(wrapLenientGson(GsonBuilder())).create()
    }

    private val stringJsonDeserializer = JsonDeserializer { json, typeOfT, _ ->
        try {
            // A JSON null becomes an empty string, and so does any value that asString cannot
            // read, through the catch.
            if (json.isJsonNull) ""
            else json.asString
        } catch (e: Exception) {
            ""
        }
    }

    private val booleanJsonDeserializer = JsonDeserializer { json, typeOfT, _ ->
        try {
            if (json.isJsonNull) false
            else json.asBoolean
        } catch (e: Exception) {
            false
        }
    }

    private val shortJsonDeserializer = JsonDeserializer { json, typeOfT, _ ->
        try {
            if (json.isJsonNull) 0.toShort()
            else json.asShort
        } catch (e: Exception) {
            0.toShort()
        }
    }

    private val intJsonDeserializer = JsonDeserializer { json, typeOfT, _ ->
        try {
            // Null gives 0, and so does any value asInt rejects: the string "12.7" fails integer
            // parsing and gives 0, while the number 12.7 truncates to 12.
            if (json.isJsonNull) 0
            else json.asInt
        } catch (e: Exception) {
            0
        }
    }

    private val longJsonDeserializer = JsonDeserializer { json, typeOfT, _ ->
        try {
            if (json.isJsonNull) 0L
            else json.asLong
        } catch (e: Exception) {
            0L
        }
    }

    private val floatJsonDeserializer = JsonDeserializer { json, typeOfT, _ ->
        try {
            if (json.isJsonNull) 0F
            else json.asFloat
        } catch (e: Exception) {
            0F
        }
    }

    private val doubleJsonDeserializer = JsonDeserializer { json, typeOfT, _ ->
        try {
            if (json.isJsonNull) 0.0
            else json.asDouble
        } catch (e: Exception) {
            0.0
        }
    }

    /**
     * Builds the list one element at a time from the declared element type, so a bad element drops
     * out instead of failing the whole list; a value that is not an array gives an empty list.
     */
    private val listJsonDeserializer = JsonDeserializer { json, typeOfT, context ->
        if (json.isJsonArray) try {
            val jsonArray = json.asJsonArray
            // A raw List type has no type argument, so this cast throws and the outer catch
            // returns an empty list.
            val type = (typeOfT as ParameterizedType).actualTypeArguments[0]
            val tempList = arrayListOf<Any>()
            for (i in 0 until jsonArray.size()) try {
                val jsonElement = jsonArray[i]
                // An element that deserializes to null is skipped by continue, and one that throws
                // is skipped by the inner catch, so three elements with one failing give a list of
                // two.
                tempList.add(context!!.deserialize(jsonElement, type)
                    ?: continue)
            } catch (_: Exception) {
                // skip elements that cannot be deserialized
            }
            tempList
        } catch (e: Exception) {
            arrayListOf<Any>()
        }
        else arrayListOf<Any>()
    }

    private val baseModelJsonDeserializer1 = object : JsonDeserializer<BaseModel> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): BaseModel? {
            // A JSON null leaves the target null rather than building a model.
            if (json.isJsonNull) return null
            return try {
                // Nested BaseModel values inside this one are decoded by norGson's rules alone,
                // without this retry.
                norGson.fromJson<BaseModel>(json, typeOfT)
            } catch (e: JsonSyntaxException) {
                // Only a syntax error goes to the retry; other exceptions propagate unchanged.
                tryParseJsonAgain(json, typeOfT, e)
            }
        }
    }

    private val baseModelJsonDeserializer2 = object : JsonDeserializer<BaseModel> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): BaseModel? {
            if (json.isJsonNull) return null
            return try {
                norGson.fromJson<BaseModel>(json, typeOfT)
            } catch (e: JsonSyntaxException) {
                tryParseJsonAgain(json, typeOfT, e)
            }
        }
    }


    fun get(): Gson = lenientGson


    /**
     * Adds lenient parsing and one null-tolerant handler each for the primitive types, String and
     * MutableList; the primitive TYPE tokens correspond to Kotlin's non-null fields, which compile
     * to Java primitives.
     */
    private fun wrapLenientGson(gsonBuilder: GsonBuilder): GsonBuilder {
        return gsonBuilder.setLenient()
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newFactoryWithMatchRawType(
                    TypeToken.get(
                        java.lang.Boolean.TYPE
                    ), booleanJsonDeserializer
                )
            )
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newFactoryWithMatchRawType(
                    TypeToken.get(
                        java.lang.Short.TYPE
                    ), shortJsonDeserializer
                )
            )
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newFactoryWithMatchRawType(
                    TypeToken.get(
                        Integer.TYPE
                    ), intJsonDeserializer
                )
            )
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newFactoryWithMatchRawType(
                    TypeToken.get(
                        java.lang.Long.TYPE
                    ), longJsonDeserializer
                )
            )
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newFactoryWithMatchRawType(
                    TypeToken.get(
                        java.lang.Float.TYPE
                    ), floatJsonDeserializer
                )
            )
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newFactoryWithMatchRawType(
                    TypeToken.get(
                        java.lang.Double.TYPE
                    ), doubleJsonDeserializer
                )
            )
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newFactoryWithMatchRawType(
                    TypeToken.get(
                        String::class.java
                    ), stringJsonDeserializer
                )
            )
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newFactoryWithMatchRawType(
                    TypeToken.get(
                        MutableList::class.java
                    ), listJsonDeserializer
                )
            )
    }

    /**
     * Registers both BaseModel deserializers through type-hierarchy factories on top of the
     * tolerant handlers.
     */
    private fun wrapBaseModelGson(gsonBuilder: GsonBuilder): GsonBuilder {
        return gsonBuilder
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newTypeHierarchyFactory(
                    BaseModel::class.java,
                    baseModelJsonDeserializer1
                )
            )
            .registerTypeAdapterFactory(
                WrapNullTreeTypeAdapter.newTypeHierarchyFactory(
                    BaseModel::class.java,
                    baseModelJsonDeserializer2
                )
            )
    }


    // When an object field arrives as an array, remove that field from the JSON and parse again.
    private fun <T> tryParseJsonAgain(json: JsonElement, typeOfT: Type, e: JsonSyntaxException): T {
        // Only the case where an array arrived in place of an object is repaired; any other syntax
        // error is rethrown.
        return if (e.message?.contains("Expected BEGIN_OBJECT but was BEGIN_ARRAY") == true) {
            var fieldName = ""
            var oldStr = ""

            val matcher = pattern.matcher(e.message!!)
            if (matcher.find()) {
                oldStr = matcher.group()
            }
            if (TextUtils.isEmpty(oldStr)) {
                // A message without a dollar path names no field to remove, so the original error
                // is rethrown.
                throw e
            }
            oldStr = oldStr.replace("$", "")
            val fieldNameAry = oldStr.split(".")
            // For $.data.user the dollar is dropped, splitting on dots gives an empty part, data
            // and user, and the last part, user, becomes fieldName.
            fieldName = fieldNameAry.last()
            // Every member of that name whose value is an array is removed whole from a copy of the
            // document, wherever it sits, so the copy stays well-formed. If none is found, the
            // reparse below fails as the first parse did.
            val newJson = json.deepCopy()
            // Walks arrays and objects depth first; the field is removed before the entries are
            // visited, so the removed array is never walked and the object is not changed while it
            // is being iterated.
            fun cut(element: JsonElement) {
                if (element.isJsonArray) element.asJsonArray.forEach { cut(it) }
                if (!element.isJsonObject) return
                if (element.asJsonObject.get(fieldName)?.isJsonArray == true) element.asJsonObject.remove(fieldName)
                element.asJsonObject.entrySet().forEach { cut(it.value) }
            }
            cut(newJson)
            // A second mismatched field makes this parse throw, because the result of norGson is
            // not retried.
            norGson.fromJson(newJson, typeOfT)
        } else {
            throw e
        }
    }
}
