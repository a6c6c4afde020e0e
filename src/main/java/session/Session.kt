package session

/** A session's name (its id) and the two ids it belongs to. */
class SessionState(val name: String, val primaryId: String?, val secondaryId: String?)

class Snapshot(private val primaryId: String?, private val secondaryId: String?) {
    fun primaryId(): String? = primaryId

    fun secondaryId(): String? = secondaryId
}

/** Keeps the current session id. */
class IdStore {
    @Volatile
    private var id: String? = null

    fun currentId(): String? = id

    fun store(id: String) {
        this.id = id
    }
}

class Settings(val idStore: IdStore)

/** The session and its ids: [store] keeps a state's id, [apply] makes it current, [update] records the ids. */
class SessionManager(val settings: Settings) {
    @Volatile
    var state: SessionState? = null
    var notifications = 0
    var lastUpdate: Triple<String?, String?, Boolean>? = null

    fun snapshot(): Snapshot? = state?.let { Snapshot(it.primaryId, it.secondaryId) }

    fun store(state: SessionState) {
        settings.idStore.store(state.name)
    }

    fun apply(state: SessionState, notify: Boolean) {
        this.state = state
        if (notify) notifications++
    }

    fun update(primaryId: String?, secondaryId: String?, idChanged: Boolean) {
        lastUpdate = Triple(primaryId, secondaryId, idChanged)
    }
}
