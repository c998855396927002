/*
 * Sends two messages through MessageHandler on a background HandlerThread and checks that
 * MessengerClient gets both, in order, with what and obj kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    @Test
    public void messagesReachClientInOrderOnItsLooper() {
        HandlerThread thread = new HandlerThread("messages");
        thread.start();
        Looper looper = thread.getLooper();
        MessengerClient client = new MessengerClient();
        Handler handler = new MessageHandler(client, looper);

        handler.obtainMessage(1).sendToTarget();
        handler.obtainMessage(2, "two").sendToTarget();
        // Blocks until the thread's queue is drained, so both messages have reached the client.
        shadowOf(looper).idle();

        assertEquals(2, client.messages.size());
        assertEquals(1, client.messages.get(0).what);
        assertEquals(2, client.messages.get(1).what);
        assertEquals("two", client.messages.get(1).obj);
        // Stops the thread's looper so the thread can end.
        thread.quit();
    }
}
