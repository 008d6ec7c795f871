/*
 * Turns a TextView's edits into an Observable: each subscription adds its own TextWatcher, emits
 * the field's current text at once, then the text after every change, and takes the watcher off
 * when it is unsubscribed.
 */
package binding

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import rx.Emitter
import rx.Observable

/** A text field's text as an Observable: the current text first, then the text after each edit. */
object RxTextInput {
    @JvmStatic
    fun textChanges(view: TextView): Observable<CharSequence> = Observable.create({ emitter: Emitter<CharSequence> ->
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                emitter.onNext(s)
            }
            override fun afterTextChanged(s: Editable) {}
        }
        // Registered before the watcher is added, so an unsubscribe at any point removes it from
        // the view.
        emitter.setCancellation { view.removeTextChangedListener(watcher) }
        emitter.onNext(view.text)
        view.addTextChangedListener(watcher)
    }, Emitter.BackpressureMode.LATEST)
}
