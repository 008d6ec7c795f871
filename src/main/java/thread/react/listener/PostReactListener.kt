package thread.react.listener

/**
 * Taps on a user row of a reaction list, by the row's adapter position.
 */
interface PostReactListener {
    /** The row's follow button. */
    fun onItemSelected(position: Int)

    /** The row itself. */
    fun onItemClicked(position: Int)
}
