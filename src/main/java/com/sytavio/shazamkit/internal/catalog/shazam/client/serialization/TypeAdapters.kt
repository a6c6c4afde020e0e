/*
 * Gson deserializers that turn the service's resource maps into typed wrappers keyed by resource
 * id. All three share one helper, so each accepts only an object whose every member is itself an
 * object.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.client.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResourcesMusicVideos
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ResourcesSongs
import com.sytavio.shazamkit.internal.catalog.shazam.server.model.ShazamSongs
import java.lang.reflect.Type

/**
 * Each reads a map of resources (format[resources]=map): an object whose members are keyed by id.
 */
private fun JsonElement.byId(): Map<String, JsonObject> = asJsonObject.entrySet().associate { it.key to it.value.asJsonObject }

/**
 * A member whose value is not an object makes asJsonObject throw, so one malformed entry fails the
 * whole map instead of being skipped.
 */
internal class ShazamSongsTypeAdapter : JsonDeserializer<ShazamSongs> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) = ShazamSongs(json.byId())
}

internal class ResourceSongsTypeAdapter : JsonDeserializer<ResourcesSongs> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) = ResourcesSongs(json.byId())
}

internal class ResourceMusicVideosTypeAdapter : JsonDeserializer<ResourcesMusicVideos> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext) = ResourcesMusicVideos(json.byId())
}
