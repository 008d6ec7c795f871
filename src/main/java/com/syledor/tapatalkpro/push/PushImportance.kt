/*
 * Lists notification importance levels, declared from none up to max.
 */
package com.syledor.tapatalkpro.push

enum class PushImportance {

    IMPORTANCE_NONE,
    IMPORTANCE_MIN,
    IMPORTANCE_LOW,
    IMPORTANCE_DEFAULT,
    IMPORTANCE_HIGH,
    IMPORTANCE_MAX,

}
