/*
 * Multi-field check whose fields are visited in reverse order of addition, using a counter value
 * stamped as each view's tag as the sort key.
 */
package com.telredor.android.system.validation;

import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Comparator;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

class SortedMultiFieldValidation extends MultiFieldValidation {

	private AtomicInteger counter = new AtomicInteger(0);

	SortedMultiFieldValidation() {
		map = new TreeMap<>(new Comparator<TextView>() {
			@Override
			public int compare(TextView o1, TextView o2) {
				// Comparing o2 to o1 sorts by descending tag, so the view added last is checked
				// first. The Integer cast needs every view to come through addToMap.
				return Integer.compare((Integer) o2.getTag(), (Integer) o1.getTag());
			}
		});
	}

	void addToMap(@NonNull TextView textView, @NonNull Validation validation) {
		textView.setTag(counter.incrementAndGet());
		map.put(textView, validation);
	}
}
