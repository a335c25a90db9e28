/*
 * Wraps a single hint line: the constructor chain inflates view_reward_hint into this frame and
 * keeps its text view, and setData writes the given string straight into it.
 */
package com.garrofen.widget.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrofen.R;

public class RewardHintView extends FrameLayout {

    private TextView hintText ;

    public RewardHintView(@NonNull Context context) {
        this(context, null);
    }

    public RewardHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardHintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView() ;
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_reward_hint, this, true);
        hintText = view.findViewById(R.id.tv_hint);
    }

    public void setData(String hint){
        // No empty check is made here, so a null or empty hint clears the line.
        hintText.setText(hint);
    }
}
