/*
 * Shows one review check item: its title, the origin valuation values and the bill valuation
 * values as text, a pass or warning icon, and an optional horizontal strip of difference images.
 * The constructor finds the views once, and bind builds a fresh DiffPicAdapter whenever there are
 * images. Tapping an image launches PrePhonePicActivity with all of that strip's images and the
 * tapped index.
 */
package com.garrofen.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garrofen.R;
import com.garrofen.activity.PrePhonePicActivity;
import com.garrofen.adapter.order.DiffPicAdapter;
import com.garrofen.bean.PrePhonePicBean;
import com.garrofen.bean.request.ReviewInfoItemBean;
import com.garrofen.util.ObjectUtils;
import com.garrofen.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

class ReviewInfoViewHolder extends RecyclerView.ViewHolder {

    TextView userCheckResultText;
    TextView nowCheckResultText;
    ImageView warningIcon;
    TextView checkItemText;
    TextView diffPicHintText;
    RecyclerView diffPicList;

    public ReviewInfoViewHolder(@androidx.annotation.NonNull View itemView) {
        super(itemView);
        userCheckResultText = itemView.findViewById(R.id.text_user_check_result);
        nowCheckResultText = itemView.findViewById(R.id.text_now_check_result);
        warningIcon = itemView.findViewById(R.id.image_warning);
        checkItemText = itemView.findViewById(R.id.text_check_item);
        diffPicHintText = itemView.findViewById(R.id.tv_diff_pic_hint);
        diffPicList = itemView.findViewById(R.id.rv_diff_pic);
    }

    @NonNull
    private String joinWithSpaces(List<String> strings) {
        StringBuffer stringBuffer = new StringBuffer();
        if(strings != null && !strings.isEmpty()){
            for (String string : strings) {
                stringBuffer.append(string).append(" ");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Wraps every URL of the strip, not only the tapped one, in a PrePhonePicBean and passes the
     * whole list together with the tapped position.
     */
    private void onDiffPicClick(DiffPicAdapter diffPicAdapter,BaseQuickAdapter adapter, View v, int position) {
        List<String> strings = diffPicAdapter.getData();
        ArrayList<PrePhonePicBean> prePhonePicBeans = new ArrayList<>();
        for (String url : strings) {
            PrePhonePicBean prePhonePicBean = new PrePhonePicBean();
            prePhonePicBean.setPicUrl(url);
            prePhonePicBeans.add(prePhonePicBean);
        }
        PrePhonePicActivity.launch(diffPicList.getContext(),position,prePhonePicBeans);
    }

    public void bind(ReviewInfoItemBean item) {
        nowCheckResultText.setText(joinWithSpaces(item.getBillValuationValues()));
        userCheckResultText.setText(joinWithSpaces(item.getOriginValuationValues()));
        checkItemText.setText(item.getTitle());
        // Both branches set an icon, so a recycled row never shows the previous item's result.
        if (item.isMatch()) {
            warningIcon.setImageResource(R.mipmap.round_pass);
        } else {
            warningIcon.setImageResource(R.mipmap.round_warning);
        }
        List<String> diff_img = item.getDiffImg();
        // With no difference images the hint and the strip are both hidden; any adapter set on the
        // strip by an earlier bind stays attached but is not visible.
        if(ObjectUtils.isEmpty(diff_img)){
            ViewUtil.setViewVisible(diffPicHintText,false);
            ViewUtil.setViewVisible(diffPicList,false);
        }else{
            ViewUtil.setViewVisible(diffPicHintText,true);
            ViewUtil.setViewVisible(diffPicList,true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(diffPicList.getContext(),LinearLayoutManager.HORIZONTAL,false);
            diffPicList.setLayoutManager(linearLayoutManager);
            // A new layout manager and adapter are made on each bind, and the listener captures
            // this adapter, so a tap reads the URLs of the strip it came from.
            DiffPicAdapter diffPicAdapter = new DiffPicAdapter();
            diffPicAdapter.setOnItemClickListener((adapter, v, position) -> onDiffPicClick(diffPicAdapter,adapter, v, position));
            diffPicList.setAdapter(diffPicAdapter);
            diffPicAdapter.setList(diff_img);
        }
    }

}
