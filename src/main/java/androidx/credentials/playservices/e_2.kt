/*
 * Wraps one Kotlin function so it can serve as a Play Services success listener, an Rx action, an
 * Rx function or an activity-result callback. onSuccess, call and call_2 pass their argument to
 * the function. Every branch of call_2 does the same thing, so type never changes the outcome.
 */
package androidx.credentials.playservices

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.facebook.login.LoginFragment
import com.google.android.gms.tasks.OnSuccessListener

import rx.Observable
import rx.functions.Action1
import rx.functions.Func1

class e_2(val type: Int, val function: (Any?) -> Any?) : OnSuccessListener<Any?>, Action1<Any?>, Func1<Any?, Observable<*>>, ActivityResultCallback<ActivityResult> {

    override fun onSuccess(t: Any?) {
        function.invoke(t)
    }

    /**
     * The function's result is cast to Observable, so any other result throws ClassCastException.
     */
    override fun call(o: Any?): Observable<*> {
        return function.invoke(o) as Observable<*>
    }

    override fun call_2(o: Any?) {
        when(type) {
            2 -> function.invoke(o)
            3 -> function.invoke(o)
            4 -> function.invoke(o)
            5 -> function.invoke(o)
            6 -> function.invoke(o)
            7 -> function.invoke(o)
            9 -> function.invoke(o)
            10 -> function.invoke(o)
            else -> function.invoke(o)
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        LoginFragment.x0(function, result)
    }
}
