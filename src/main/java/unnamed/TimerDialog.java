/*
 * Sleep-timer dialog. It lists the TimerModel values in a spinner and shows the minutes left on
 * any existing timer, read from TimerHelper. The set button stores a new target time in
 * elapsed-realtime milliseconds. It then schedules an AlarmManager alarm that starts RadioService
 * with the extra "stop" set to 1, shows a toast and closes the dialog.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ground.radio.R;

import robust.dev.RadioService;
import robust.dev.model.TimerModel;

public class TimerDialog extends DialogFragment implements View.OnClickListener {

    private Spinner durationSpinner;
    private TextView remainingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dia_timer, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        view.findViewById(R.id.set).setOnClickListener(this);
        durationSpinner = view.findViewById(R.id.durations);
        // ArrayAdapter labels each spinner row with the TimerModel's toString value.
        durationSpinner.setAdapter(new ArrayAdapter<TimerModel>(durationSpinner.getContext(), R.layout.row_category, TimerModel.values()));
        remainingText = view.findViewById(R.id.remaining);

        long timerTime = TimerHelper.getTimerTime();
        // The stored time is compared against elapsedRealtime, so it must be on that same clock. A
        // negative difference means no pending timer. The minute count uses integer division, so a
        // partial minute is dropped.
        long remaining = timerTime - SystemClock.elapsedRealtime();

        if (remaining < 0) {
            remainingText.setText(R.string.notSetTimer);
        } else {
            remainingText.setText(String.format(getString(R.string.remainedAsMinutes), remaining / TimerModel.ONE_MINUTE_IN_MILLIS));
        }

        return view;
    }

    @Override
    public void onClick(View v) {

        // The same intent, request code and flags are used on every click. The PendingIntent
        // therefore matches the one used for any earlier timer.
        Intent intent = new Intent(getActivity(), RadioService.class).putExtra("stop", 1);
        PendingIntent pi = PendingIntent.getService(getActivity(), 0, intent, 0);
        TimerModel model = (TimerModel) durationSpinner.getSelectedItem();
        long alarmTime = SystemClock.elapsedRealtime() + model.durationInMillis;
        TimerHelper.setTimerTime(alarmTime);
        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching alarm first means a new selection replaces the old timer instead
        // of adding a second one.
        am.cancel(pi);
        // ELAPSED_REALTIME_WAKEUP counts time while the device sleeps, ignores wall-clock changes
        // and wakes the device to start the service.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, pi);
        UiUtils.showToast(getString(R.string.timerSet));
        dismiss();
    }
}
