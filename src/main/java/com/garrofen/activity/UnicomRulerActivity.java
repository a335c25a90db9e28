/*
 * Full-screen rules page: it sets the title, makes back close the screen, and loads one fixed
 * remote image into image_activity through ImageLoader.
 */
package com.garrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreza.imageload.loader.ImageLoader;
import com.garrofen.R;
import com.garrofen.base.BaseActivity;

public class UnicomRulerActivity extends BaseActivity {

    /**
     * Fixed remote address of the rules image, which fills the page.
     */
    String imageUrl = "https://images.example/resource/images/activity-page-LT.png";

    public static void navigate(Context context) {
        Intent intent = new Intent(context, UnicomRulerActivity.class);
        context.startActivity(intent);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_unicom_ruler;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Together with the transparent status bar, this lets the image draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        //设置图片背景；
        ImageView image_activity = this.findViewById(R.id.image_activity);
        ((TextView) this.findViewById(R.id.titleText)).setText("门奖规则");
        // Back simply closes this screen.
        findViewById(R.id.back).setOnClickListener(v -> {
            onBackClick(v);
        });
        // The image loader is built with the image view's own context.
        Context context=image_activity.getContext();
        ImageLoader.newBuilder(context).setUrl(imageUrl).intoView(image_activity);

    }
}
