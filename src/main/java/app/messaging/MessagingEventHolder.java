/*
 * Immutable wrapper that carries one MessagingClientEvent as a value.
 */
package app.messaging;

import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class MessagingEventHolder {

  public final MessagingClientEvent event;

  public MessagingEventHolder(MessagingClientEvent event) {
    this.event = event;
  }
}
