/*
 * Wraps one OkHttpClient so it can be passed around as a holder.
 */
package app.core

import okhttp3.OkHttpClient

class HttpHolder(val client: OkHttpClient)
