/*
 * Turns a reflective proxy call into a typed purchases callback. For kind 4,
 * onQueryPurchasesResponse takes the response code from its first argument and the purchase list
 * from its second, then reports them with the stored query. Every other call goes to objectMethod.
 */
package handlers

import billing.MathUtil
import billing.PurchaseQuery
import billing.PurchasesCallback
import billing.PurchasesResult
import billing.objectMethod
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Routes a billing listener proxy's calls, selected by [kind]. Kind 4 (a BillingWrapper with
 * [query, callback]) answers onQueryPurchasesResponse to the callback.
 */
class InvocationRouter(private val target: Any?, private val args: Array<Any?>, private val kind: Int) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, callArgs: Array<out Any?>?): Any? {
        if (kind != 4 || method.name != "onQueryPurchasesResponse") return objectMethod(proxy, method, callArgs)
        val result = callArgs?.getOrNull(0)
        // Success means the reflected getResponseCode returned 0; a missing result leaves code
        // null, so success is false.
        val code = result?.let { MathUtil.invokeMethod(it.javaClass.getMethod("getResponseCode"), null, it) }
        val purchases = (callArgs?.getOrNull(1) as List<*>?).orEmpty().toList()
        (args[1] as PurchasesCallback).onResult(PurchasesResult(args[0] as PurchaseQuery, code == 0, purchases, emptyList()))
        return null
    }
}
