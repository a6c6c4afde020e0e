/*
 * Models the JSON sent to and returned by the recognition service. A response holds results
 * (matches by id, service exceptions and retry hints) and resource maps that the match ids are
 * looked up in. Every field is nullable, so a member missing from the JSON reads as null.
 */
package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.sytavio.shazamkit.internal.extensions.getStringMember
import java.lang.reflect.Type

/**
 * The match request and answer of the service, read and written by Gson.
 */
data class Signature(val uri: String)

data class RequestBody(val signature: Signature)

data class ResponseBody(val results: Results?, val resources: Resources?)

/**
 * matchOffset is in seconds.
 */
data class ResultMatch(val id: String?, val matchOffset: Float?, val frequencySkew: Float?, val timeSkew: Float?)

/**
 * The exceptions field skips Gson's default handling: each array element becomes a
 * ServiceException built from its code and message members.
 */
data class Results(
    val matches: List<ResultMatch>?,
    @JsonAdapter(ServiceExceptionsDeserializer::class) val exceptions: List<Exception>?,
    val retryMs: Long?,
    val recordingIntermissionSeconds: Int?
)

data class Resources(
    @SerializedName("shazam-songs") val shazamSongs: ShazamSongs?,
    val songs: ResourcesSongs?,
    @SerializedName("music-videos") val musicVideos: ResourcesMusicVideos?
)

/**
 * Resources keyed by their id.
 */
class ShazamSongs(val byId: Map<String, JsonObject>)
class ResourcesSongs(val byId: Map<String, JsonObject>)
class ResourcesMusicVideos(val byId: Map<String, JsonObject>)

/**
 * An entry of results.exceptions; code names a RecognitionClientErrorType.
 */
class ServiceException(val code: String?, message: String?) : Exception(message)

/**
 * An element that is not an object, or a member that is not a primitive, gives a null code or
 * message instead of failing; a value that is not an array makes asJsonArray throw.
 */
class ServiceExceptionsDeserializer : JsonDeserializer<List<Exception>> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<Exception> =
        json.asJsonArray.map { ServiceException(it.getStringMember("code"), it.getStringMember("message")) }
}
