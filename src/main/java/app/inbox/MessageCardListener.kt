package app.inbox

/** Told when an inbox row is tapped. */
interface MessageCardListener {
    fun onMessageClick(holder: MessageViewHolder)
}
