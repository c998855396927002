/*
 * Timer choices: values() builds ten entries at 15-minute steps, and toString returns the label
 * for display.
 */
package robust.dev.model;

import java.util.ArrayList;
import java.util.List;

public class TimerModel {

	public static final int INTERVAL_COUNT = 11;
	public static final int INTERVAL = 15;
	public static final int ONE_MINUTE_IN_MILLIS = 60000;

	public String label;
	public long durationInMillis;

	@Override
	public String toString() {
		return label;
	}

	public static List<TimerModel> values() {
		List<TimerModel> items = new ArrayList<TimerModel>();
		for (int i = 1; i < INTERVAL_COUNT; i++) {
			TimerModel t = new TimerModel();
			t.label = i * INTERVAL + " dk";
			// For example, i = 2 gives "30 dk" and 1,800,000 ms; the largest, 150 minutes, stays
			// well within int range.
			t.durationInMillis = i * INTERVAL * ONE_MINUTE_IN_MILLIS;
			items.add(t);
		}
		return items;
	}

}
