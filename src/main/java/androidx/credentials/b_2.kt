/*
 * Declares a generic interface with two type parameters and no members.
 */
package androidx.credentials

interface b_2<R, E>
