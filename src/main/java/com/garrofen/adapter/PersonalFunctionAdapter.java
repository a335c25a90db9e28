/*
 * Shows a list of PersonalFunctionBean entries in item_me_func rows. Each
 * PersonalFunctionViewHolder draws its entry's icon and name and wires a tap to that entry's own
 * function. The list comes from the constructor and is read by reference.
 */
package com.garrofen.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.bean.PersonalFunctionBean;

import java.util.List;

public class PersonalFunctionAdapter extends RecyclerView.Adapter<PersonalFunctionViewHolder> {

    /**
     * Must be non-null, since getItemCount reads its size.
     */
    List<PersonalFunctionBean> items;

    public PersonalFunctionAdapter(List<PersonalFunctionBean> items) {
        this.items = items;
    }

    @androidx.annotation.NonNull
    @Override
    public PersonalFunctionViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new PersonalFunctionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_me_func, parent, false));
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull PersonalFunctionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
