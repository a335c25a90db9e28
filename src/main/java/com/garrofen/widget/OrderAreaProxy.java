/*
 * Chooses which AreaGroup draws an order, keyed by the order's status id. bind builds a new
 * instance of the mapped class through reflection, passing the view wrapped in a WeakReference. It
 * falls back to the group from createFallbackGroup when that fails, then binds the chosen group.
 * clear forwards to the current group and then drops it.
 */
package com.garrofen.widget;

import android.view.View;

import com.garrofen.bean.OrderDetailResponseBean;
import com.garrofen.util.ObjectUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public abstract class OrderAreaProxy implements AreaGroup {
	/**
	 * Each mapped class needs a public constructor taking a single WeakReference; otherwise
	 * getConstructor throws and the fallback group is used.
	 */
	Map<Integer, Class<? extends AreaGroup>> groupClassByStatus = new HashMap<>();
	AreaGroup currentGroup;

	protected abstract AreaGroup createFallbackGroup(WeakReference<View> view);

	protected abstract void prepareLayout();

	@Override
	public void bind(View view, OrderDetailResponseBean responseBean) {
		WeakReference<View> viewWeakReference = new WeakReference<>(view);
		try {
			// An unmapped status id yields null here, and requireNonNull turns that into the
			// NullPointerException caught below.
			Class<? extends AreaGroup> groupClass = groupClassByStatus.get(responseBean.getStatusId());
			currentGroup = Objects.requireNonNull(groupClass).getConstructor(WeakReference.class).newInstance(viewWeakReference);
		}
		catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException | NullPointerException e) {
			e.printStackTrace();
			currentGroup = createFallbackGroup(viewWeakReference);
		}
		finally {
			// Runs after either branch, so whichever group was picked receives the data; each bind
			// call replaces currentGroup with a new instance.
			currentGroup.bind(view, responseBean);
		}
	}

	@Override
	public void clear() {
		ObjectUtils.ifNotNull(currentGroup, AreaGroup::clear);
		currentGroup = null;
	}
}
