package billing

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

private const val API = "com.android.billingclient.api"

/** A purchase query for one product type ("inapp" or "subs"). */
class PurchaseQuery(val productType: String)

class PurchasesResult(val query: PurchaseQuery, val success: Boolean, val purchases: List<Any?>, val details: List<Any?>)

fun interface PurchasesCallback {
    fun onResult(result: PurchasesResult)
}

/** Reflective wrapper over the billing library's legacy purchase-history query. */
class LegacyBillingWrapper(val client: Any?) {
    val listenerClass: Class<*> = Class.forName("$API.PurchaseHistoryResponseListener")
    val clientClass: Class<*> = Class.forName("$API.BillingClient")
    val queryMethod: Method? = clientClass.getMethod("queryPurchaseHistoryAsync", String::class.java, listenerClass)

    /** The purchase records of each product type, as the last query answered them. */
    val history = ConcurrentHashMap<String, List<Any?>>()
}

/** Reflective wrapper over the billing library's queryPurchasesAsync. */
class BillingWrapper(val client: Any?) {
    val listenerClass: Class<*> = Class.forName("$API.PurchasesResponseListener")
    val clientClass: Class<*> = Class.forName("$API.BillingClient")
    val paramsBuilderClass: Class<*> = Class.forName("$API.QueryPurchasesParams")
    val paramsClass: Class<*> = Class.forName("$API.QueryPurchasesParams\$Builder")
    val newBuilderMethod: Method? = paramsBuilderClass.getMethod("newBuilder")
    val setProductTypeMethod: Method? = paramsClass.getMethod("setProductType", String::class.java)
    val buildMethod: Method? = paramsClass.getMethod("build")
    val queryMethod: Method? = clientClass.getMethod("queryPurchasesAsync", paramsBuilderClass, listenerClass)
}

object MathUtil {
    /** Calls [method] on [obj] (cast to [clazz] when given); null for no method or a reflective failure. */
    @JvmStatic
    fun invokeMethod(method: Method?, clazz: Class<*>?, obj: Any?, vararg args: Any?): Any? {
        if (method == null) return null
        return try {
            method.invoke(if (obj != null && clazz != null) clazz.cast(obj) else obj, *args)
        } catch (e: ReflectiveOperationException) {
            null
        }
    }
}

/** Object methods of a listener proxy. */
internal fun objectMethod(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
    "equals" -> proxy === args?.get(0)
    "hashCode" -> System.identityHashCode(proxy)
    "toString" -> proxy.javaClass.name
    else -> null
}

/** The legacy purchase-history listener: keeps the answered records in the wrapper, then runs [onDone]. */
class PurchaseListenerHandler(
    private val wrapper: LegacyBillingWrapper,
    private val query: PurchaseQuery,
    private val onDone: Runnable?
) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.name != "onPurchaseHistoryResponse") return objectMethod(proxy, method, args)
        wrapper.history[query.productType] = (args?.getOrNull(1) as List<*>?).orEmpty().toList()
        onDone?.run()
        return null
    }
}
