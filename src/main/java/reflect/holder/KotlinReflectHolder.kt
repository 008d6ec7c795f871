/*
 * Every instance's reference starts as the single shared p_2, created once when the companion
 * initializes.
 */
package reflect.holder

import kotlin.jvm.internal.r_2
import kotlin.reflect.p_2

class KotlinReflectHolder {

    companion object {
        @JvmField
        val sharedReference: p_2

        init {
            r_2()
            sharedReference = p_2()
        }
    }

    @JvmField
    var reference = sharedReference
}
