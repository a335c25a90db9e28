/*
 * Fluent builder that collects elements into one ArrayList, which callers read back directly or
 * serialize through GsonUtil.
 */
package com.garrofen.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Contract;

public final class ArrayListHelper<T> {
    private final ArrayList<T> items;

    private ArrayListHelper() {
        this.items = new ArrayList<>();
    }

    @NonNull
    @Contract(" -> new")
    public static <D> ArrayListHelper<D> create() {
        return new ArrayListHelper<>();
    }

    /**
     * A null element is skipped without error, but addAll copies whatever the given list holds,
     * nulls included.
     */
    public ArrayListHelper<T> add(final T e) {
        if (e != null) {
            items.add(e);
        }
        return this;
    }

    public ArrayListHelper<T> addAll(final List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        return this;
    }

    @Nullable
    public ArrayList<T> getOrNull() {
        return null;
    }

    /**
     * Returns the backing list itself, so later add calls on this helper show up in it.
     */
    public ArrayList<T> getList() {
        return items;
    }

    @Nullable
    public String toJson() {
        return GsonUtil.toJson(items);
    }
}
