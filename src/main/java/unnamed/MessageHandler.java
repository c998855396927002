package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Forwards every message received on the given looper to its client. */
final class MessageHandler extends Handler {
  private final MessengerClient client;

  /**
   * Messages are handled on handlerLooper's thread, not the sender's.
   */
  MessageHandler(MessengerClient client, Looper handlerLooper) {
    super(handlerLooper);
    this.client = client;
  }

  @Override
  public final void handleMessage(Message message) {
    MessengerClient.onMessage(this.client, message);
  }
}
