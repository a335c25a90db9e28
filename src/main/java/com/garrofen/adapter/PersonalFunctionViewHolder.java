/*
 * Binds a PersonalFunctionBean to a row: the icon and name come from resource ids on the bean, and
 * tapping the row runs the bean's function.
 */
package com.garrofen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrofen.R;
import com.garrofen.bean.PersonalFunctionBean;
import com.garrofen.util.Function;

class PersonalFunctionViewHolder extends RecyclerView.ViewHolder {
    public PersonalFunctionViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Looks up both child views on every bind instead of caching them in the constructor.
     */
    void bind(PersonalFunctionBean bean) {
        ImageView imageView = itemView.findViewById(R.id.image_icon);
        imageView.setImageResource(bean.getDrawableResId());
        TextView textView = itemView.findViewById(R.id.text_func_name);
        textView.setText(bean.getStringResId());
        itemView.setOnClickListener(v -> PersonalFunctionViewHolder.openFunction(bean, v));
    }

    /**
     * Calls the bean's function with a fixed string argument; the tapped view is not used.
     */
    private static void openFunction(PersonalFunctionBean bean, View v) {
        Function<String> function = bean.getFunction();
        function.apply("dddd");
    }
}
