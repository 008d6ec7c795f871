/*
 * Reaction kinds that the reaction pager can show as tabs and pages.
 */
package com.syledor.tapatalkpro.forum.thread.react

enum class PostReactType {
    LIKE, THANK, DISLIKE, AWARD
}
