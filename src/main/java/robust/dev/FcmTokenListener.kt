/*
 * Handles the instance-id task started in RobustApp. If the task failed, it logs and stops. If it
 * succeeded, it logs the token and subscribes to two messaging topics, but only when the token is
 * non-blank.
 */
package robust.dev

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import unnamed.Logger

internal object FcmTokenListener : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
            Logger.logWithCallerTag("getInstanceId failed")
            return
        }
        // A null result or null token becomes an empty string, which fails the isNotBlank check
        // below, so no subscription happens.
        val fcmToken = task.result?.token ?: ""
        Logger.logWithCallerTag("fcmToken:$fcmToken")
        if (fcmToken.isNotBlank()) {
            FirebaseMessaging.getInstance().subscribeToTopic("ground.radio")
            FirebaseMessaging.getInstance().subscribeToTopic("ground.radio-317")
        }
    }
}
