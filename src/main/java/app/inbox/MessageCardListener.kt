package app.inbox

/** Told when an inbox row is tapped or long pressed. */
interface MessageCardListener {
    fun onMessageClick(holder: MessageViewHolder)

    fun onMessageLongClick(holder: MessageViewHolder)
}
