package app.notification

/**
 * What a notification row's taps ask of the list that shows it, by the row's position. The
 * account's tabs and a forum's tab each take the ones their rows send.
 */
interface NotificationListener {
    fun onItemClick(position: Int)

    fun onItemMenuClick(position: Int) {}

    fun onItemAction(position: Int) {}

    fun onItemAction(position: Int, direction: Int) {}

    fun onItemActionSelected(position: Int, which: Int) {}

    fun onItemSecondaryClick(position: Int) {}

    fun onItemLongClick(position: Int) {}
}
