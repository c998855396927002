package unnamed;

import android.os.Looper;
import android.os.Message;

import com.google.android.gms.internal.firebase_messaging.zze;

/** Forwards every message received on the given looper to its client. */
final class MessageHandler extends zze {
  private final MessengerClient service;

  /**
   * Messages are handled on handlerLooper's thread, not the sender's.
   */
  MessageHandler(MessengerClient service, Looper handlerLooper) {
    super(handlerLooper);
    this.service = service;
  }

  @Override
  public final void handleMessage(Message message) {
    MessengerClient.access$2900(this.service, message);
  }
}
