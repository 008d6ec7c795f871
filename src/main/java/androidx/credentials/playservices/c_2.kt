/*
 * Adapts a Play services success listener and an Rx action onto one callback. Both entry points
 * pass their value unchanged to c. Field b is stored but not read here.
 */
package androidx.credentials.playservices

import app.function.ProduceNewDataFunction
import com.google.android.gms.tasks.OnSuccessListener
import rx.functions.Action1

class c_2(
    @JvmField val b: Int,
    @JvmField val c: ProduceNewDataFunction
) : OnSuccessListener<Any?>, Action1<Any?> {

    override fun call(o: Any?) {
        // Every kind forwards the value to the callback
        c.invoke(o)
    }

    override fun onSuccess(o: Any?) {
        c.invoke(o)
    }
}
