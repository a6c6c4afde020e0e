/*
 * The three outcomes of a match attempt; only an error may lack the query signature.
 */
package com.sytavio.shazamkit

sealed class MatchResult {
    data class Match(val matchedMediaItems: List<MatchedMediaItem>, val querySignature: Signature) : MatchResult()
    data class NoMatch(val querySignature: Signature) : MatchResult()
    data class Error(val exception: ShazamKitMatchException, val querySignature: Signature?) : MatchResult()
}
