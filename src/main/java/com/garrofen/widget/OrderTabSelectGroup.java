/*
 * Keeps one shared selected flag for a set of tab views. Clicking any bound tab sets the flag to
 * true, and every call to setEnabled pushes the flag to the listener, to each tab's selected state
 * and to that tab's own optional action.
 */
package com.garrofen.widget;

import android.view.View;

import androidx.annotation.Nullable;

import com.garrofen.util.Function;
import com.garrofen.util.Function2Params;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderTabSelectGroup implements SelectGroup {
	private final List<View> tabViews = new ArrayList<>();
	private final Map<View, Function2Params<Boolean, View>> tabParams = new HashMap<>();
	private boolean selected = false;
	private Function<Boolean> selectionListener;

	/**
	 * A click always selects; clearing the flag happens only through setEnabled(false) or
	 * setSelected(false).
	 */
	private void onTabClicked(View clickedTab) {
		setEnabled(true);
	}
	@Override
	public void setEnabled(boolean enabled) {
		// setEnabled notifies the listener and tabs even when the flag is unchanged; setSelected
		// is the variant that skips no-op changes.
		selected = enabled;
		if (selectionListener != null) {
			selectionListener.apply(enabled);
		}
		for (View tab : tabViews) {
			tab.setSelected(selected);
			// bindListener accepts a null action, so a tab may have no entry to call.
			if (tabParams.get(tab) != null) {
				Objects.requireNonNull(tabParams.get(tab)).apply(selected, tab);
			}
		}
	}

	@Override
	public SelectGroup setCondition(Function<Boolean> listener) {
		this.selectionListener = listener;
		return this;
	}

	@Override
	public void setSelected(boolean condition) {
		if (selected != condition) {
			setEnabled(condition);
		}
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public <T extends View> SelectGroup bindListener(T tab, @Nullable Function2Params<Boolean, View> tabSelectAction) {
		// A tab that is already bound is ignored, so its first action and click listener are kept.
		if (!tabViews.contains(tab)) {
			this.tabViews.add(tab);
			this.tabParams.put(tab, tabSelectAction);
			tab.setOnClickListener(this::onTabClicked);
		}
		return this;
	}
}
