/*
 * Parses one JSON string into a RawCustomCatalogEntry using a Gson instance with adapters for each
 * entry type. The top-level adapter reads the "type" member and delegates through the context to
 * the signature or media adapter. Both of those read the Id from the whole entry object and the
 * payload from its "data" member. Signature payloads are Base64 text decoded into bytes by the
 * injected function, and media payloads become a MediaItem built from a string-keyed map.
 */
package com.sytavio.shazamkit.internal.catalog.custom.mapper

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.sytavio.shazamkit.MediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.Id
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithMediaItem
import com.sytavio.shazamkit.internal.catalog.custom.model.IdWithRawSignature
import com.sytavio.shazamkit.internal.catalog.custom.model.RawCustomCatalogEntry
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import com.sytavio.shazamkit.internal.extensions.getStringMember
import java.lang.reflect.Type

/**
 * decodeBase64 is used only by RawSignatureDeserializer, and anything it throws is not caught
 * here.
 */
internal class StringToRawCustomCatalogEntryMapper(decodeBase64: (String) -> ByteArray) : (String) -> RawCustomCatalogEntry? {
    /**
     * Type hierarchy adapters also match subtypes, so a request for RawCustomCatalogEntry reaches
     * the dispatching adapter.
     */
    private val gson: Gson =
        GsonBuilder()
            .registerTypeHierarchyAdapter(RawCustomCatalogEntry::class.java, RawCustomCatalogEntryDeserializer())
            .registerTypeHierarchyAdapter(IdWithMediaItem::class.java, IdWithMediaItemDeserializer())
            .registerTypeHierarchyAdapter(IdWithRawSignature::class.java, IdWithRawSignatureDeserializer())
            .registerTypeHierarchyAdapter(MediaItem::class.java, MediaItemDeserializer())
            .registerTypeHierarchyAdapter(RawSignature::class.java, RawSignatureDeserializer(decodeBase64))
            .create()

    override fun invoke(jsonString: String): RawCustomCatalogEntry? = gson.fromJson(jsonString, RawCustomCatalogEntry::class.java)

    internal class RawCustomCatalogEntryDeserializer : JsonDeserializer<RawCustomCatalogEntry> {

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ): RawCustomCatalogEntry? = when (json.getStringMember("type")) {
            "signature" -> context.deserialize<IdWithRawSignature>(json, IdWithRawSignature::class.java)
            "media" -> context.deserialize<IdWithMediaItem>(json, IdWithMediaItem::class.java)
            else -> null
        }
    }

    internal class RawSignatureDeserializer(private val decodeBase64: (String) -> ByteArray) : JsonDeserializer<RawSignature> {

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ): RawSignature {
            // The "data" member must hold Base64 text. Gson reads it as a plain string first, and
            // only then is it decoded to bytes.
            val base64EncodedSignatureString = context.deserialize<String>(json.asJsonObject["data"], String::class.java)
            return RawSignature(decodeBase64(base64EncodedSignatureString))
        }
    }

    internal class MediaItemDeserializer : JsonDeserializer<MediaItem> {

        /**
         * Under Gson's default Object handling, numbers nested in the map become Double.
         */
        val stringToAny: Type = object : TypeToken<Map<String, Any>>() {}.type

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ): MediaItem {
            return MediaItem(context.deserialize<Map<String, Any>>(json.asJsonObject, stringToAny))
        }
    }

    internal class IdWithRawSignatureDeserializer : JsonDeserializer<IdWithRawSignature> {

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ): IdWithRawSignature {
            // Both values are read from the same whole entry object. RawSignatureDeserializer
            // looks up "data" by itself, so it is given the full entry here.
            val id = context.deserialize<Id>(json, Id::class.java)
            val rawSignature = context.deserialize<RawSignature>(json, RawSignature::class.java)
            return IdWithRawSignature(id, rawSignature)
        }
    }

    internal class IdWithMediaItemDeserializer : JsonDeserializer<IdWithMediaItem> {

        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext,
        ): IdWithMediaItem {
            val clientId = context.deserialize<Id>(json, Id::class.java)
            // The "data" object is extracted before delegating, because MediaItemDeserializer
            // turns the whole object it receives into the map.
            val mediaItem = context.deserialize<MediaItem>(json.asJsonObject["data"], MediaItem::class.java)
            return IdWithMediaItem(clientId, mediaItem)
        }
    }
}
