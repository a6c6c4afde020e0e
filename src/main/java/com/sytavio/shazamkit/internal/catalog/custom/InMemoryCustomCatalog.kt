/*
 * Keeps a custom catalog in memory and matches query signatures against it. Calls must come in
 * order. addFromCatalog may run any number of times to inflate streams into the shared contents.
 * prepareForRecognition then builds a searcher over the collected signatures and sets the prepared
 * flag, which blocks later adds. After that, search runs the query through the searcher. It turns
 * the matched id into media items and converts the offset to milliseconds.
 */
package com.sytavio.shazamkit.internal.catalog.custom

import com.sytavio.shazamkit.CustomCatalog
import com.sytavio.shazamkit.InternalError
import com.sytavio.shazamkit.ShazamKitException
import com.sytavio.shazamkit.ShazamKitResult
import com.sytavio.shazamkit.Signature
import com.sytavio.shazamkit.internal.catalog.custom.client.LocalRecognition
import com.sytavio.shazamkit.internal.catalog.custom.model.RawSignature
import com.sytavio.shazamkit.internal.catalog.custom.sigx.SigXSearcherWrapper
import com.sytavio.shazamkit.internal.extensions.mapError
import com.sytavio.shazamkit.internal.extensions.throwIfCancellationException
import com.sytavio.shazamkit.internal.log.ShazamKitLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean

internal class InMemoryCustomCatalog(
    override val minimumQuerySignatureDurationInMs: Long,
    override val maximumQuerySignatureDurationInMs: Long,
    private val customCatalogInflater: CustomCatalogInflater,
    private val customCatalogContents: CustomCatalogContents,
    private val dispatcherIO: CoroutineDispatcher,
    private val dispatcherDefault: CoroutineDispatcher,
    private val provideSigXSearcherWrapper: (Array<RawSignature>) -> SigXSearcherWrapper
) : CustomCatalog, LocalSearcher {

    /**
     * Stays null until prepareForRecognition, so a search made earlier returns NoMatch.
     */
    private var searcher: SigXSearcherWrapper? = null
    /**
     * Flips to true once preparation runs and is never reset.
     */
    private val prepared = AtomicBoolean(false)

    override suspend fun addFromCatalog(stream: InputStream): ShazamKitResult<ShazamKitException, Unit> {
        // The searcher only holds the signatures present when it was built, so later data would
        // never be searched. The call reports Success without adding anything.
        if (prepared.get()) {
            ShazamKitLogger.lazyLog { "Custom Catalog already in use in a session, adding new data is ignored. Consider creating a new Catalog and Session." }
            return ShazamKitResult.Success(Unit)
        }
        return withContext(dispatcherIO) {
            // runCatching also catches CancellationException. onFailure rethrows it so that
            // cancellation propagates. Any other failure, whether in inflating or populating,
            // becomes a DEVICE_IO_ERROR.
            runCatching {
                customCatalogContents.populate(customCatalogInflater.inflate(stream))
            }.onFailure {
                it.throwIfCancellationException()
            }
        }.mapError {
            ShazamKitException(
                InternalError.DEVICE_IO_ERROR,
                it
            )
        }
    }

    /**
     * Closes the searcher if one was built. Nothing is closed if preparation never ran.
     */
    fun finalize() {
        searcher?.close()
    }

    override suspend fun prepareForRecognition() {
        withContext(dispatcherIO) {
            // The searcher snapshots the signatures held at this moment.
            searcher = provideSigXSearcherWrapper(customCatalogContents.signatures)
            prepared.set(true)
        }
    }

    override suspend fun search(signature: Signature): LocalRecognition =
        withContext(dispatcherDefault) {
            val localSearchResult = searcher?.search(
                RawSignature(signature.dataRepresentation)
            )

            // Null either because no searcher exists yet or because the searcher found no match.
            if (localSearchResult == null) {
                LocalRecognition.NoMatch
            } else {
                LocalRecognition.Match(
                    mediaItems = customCatalogContents.getMediaItemForSignature(localSearchResult.id),
                    offsetInMs = localSearchResult.offset_seconds * MILLIS_IN_SEC,
                    speedSkew = localSearchResult.tskew,
                    frequencySkew = localSearchResult.fskew
                )
            }
        }

    private companion object {
        const val MILLIS_IN_SEC = 1_000
    }
}
