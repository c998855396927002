/*
 * Collects forwarded messages in a list that callers read directly; onMessage is static and takes
 * the client to append to.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** Receives the messages its MessageHandler forwards. */
final class MessengerClient {
  /** A copy of each message handed over, in order of arrival. */
  final List<Message> messages = new ArrayList<>();

  static void onMessage(MessengerClient client, Message message) {
    client.messages.add(Message.obtain(message));
  }
}
