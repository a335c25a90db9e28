/*
 * Builds one row of a phone photo-capture list. The (Context, String) constructor inflates
 * item_take_phone and picks a strategy: the type firstTimeType gives the first-capture behaviour
 * and any other string gives the retake behaviour. The strategy's init looks up the children and
 * sets their starting visibility. Its bind then fills text and images from an ItemPhotoBean and
 * wires clicks that post sticky EventBus events carrying the row position. The (Context,
 * AttributeSet) constructor neither inflates the layout nor picks a strategy.
 */
package com.garrofen.widget.takePhoneView;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ToastUtils;
import com.pelreza.imageload.loader.ImageLoader;
import com.garrofen.R;
import com.garrofen.bean.ItemPhotoBean;
import com.garrofen.bean.event.PreviewEvent;
import com.garrofen.bean.event.TakePhoneEvent;
import com.garrofen.util.ClickUtils;
import com.garrofen.util.ObjectUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class ItemTakePhotoView extends LinearLayout {

    /**
     * Of the string constants here, only firstTimeType is read in this class. The constructor
     * compares it with TextUtils.equals, which counts two nulls as equal, so a null type also
     * leads to the retake behaviour.
     */
    public static String firstTimeType = "firstTime";
    public static String retakeType = "retake";
    public static String noumenonType = "noumenon";
    public static String screenType = "screen";

    public static String topPosition = "top";
    public static String bottomPosition = "bottom";
    public static String leftSidePosition = "leftSide";
    public static String rightSidePosition = "rightSide";

    public static String backType = "back";
    public static String imeiType = "IMEI";
    public static String resetType = "reset";

    public static String accountExitType = "accountExit";

    public static String originalColorType = "originalColor";

    /**
     * Strategy chosen once in the constructor; bind forwards every call to it.
     */
    private TakeAction takeAction;

    public ItemTakePhotoView(Context context, String type) {
        super(context);
        // inflate attaches the layout to this view, so the strategies' findViewById calls can find
        // its children.
        View view = inflate(context, R.layout.item_take_phone, this);

        if (TextUtils.equals(firstTimeType, type)) {
            takeAction = new FirstTakeGroup(view);
        } else {
            takeAction = new RetakeGroup(view);
        }
        // init fills the fields that bind reads, so it has to run here before any bind call.
        takeAction.init();
    }

    public void bind(ItemPhotoBean itemPhotoBean, int groupPosition) {
        takeAction.bind(itemPhotoBean, groupPosition);
    }

    public ItemTakePhotoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each implementation needs init called once after inflation, then bind called for each bean
     * shown.
     */
    interface TakeAction {

        void init();

        void bind(ItemPhotoBean itemPhotoBean, int groupPosition);
    }

    class FirstTakeGroup implements TakeAction {
        View itemView;

        public FirstTakeGroup(View itemView) {
            this.itemView = itemView;
        }

        Group phonePositionGroup;
        Group takeGroup, returnGroup, guideGroup;

        AppCompatTextView positionText;
        TextView hintText;
        AppCompatTextView phonePartText, videoGuideText, guideDetailText;

        ImageView exampleImage, takeImage, guideImage;
        View takeTrigger;    //拍照触发的View
        ImageView contentImage, deleteImage;

        // 处理预览示例按钮的点击事件
        private static void previewExampleClick(final ItemPhotoBean itemPhotoBean, final int groupPosition, final View v) {
            if (!ClickUtils.isDoubleClick()) {
                EventBus.getDefault().postSticky(new PreviewEvent().setPosition(groupPosition).setTotal(0));
            }
        }

        // 处理预览内容按钮的点击事件
        private static void previewContentClick(final ItemPhotoBean itemPhotoBean, final int groupPosition, final View v) {
            if (!ClickUtils.isDoubleClick()) {
                EventBus.getDefault().postSticky(new PreviewEvent().setPosition(groupPosition).setTotal(1));
            }
        }

        // 处理拍照按钮的点击事件
        private static void takePhotoClick(final int groupPosition, final View v) {
            if (!ClickUtils.isDoubleClick()) {
                EventBus.getDefault().postSticky(new TakePhoneEvent().setCount(groupPosition));
            }
        }

        // 显示未开放的提示
        private static void showNotOpenToast(final View v) {
            ToastUtils.showShort("未开放");
        }

        // 清空本地照片
        private void clearLocalPhoto(final ItemPhotoBean itemPhotoBean, final View v) {
            takeGroup.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);

            itemPhotoBean.setLocalBitmapPath("");
            itemPhotoBean.setImage("");
        }

        @Override
        public void init() {
            // The unqualified findViewById calls go to the enclosing ItemTakePhotoView, which
            // holds the inflated layout; the itemView field is not used for these lookups.
            phonePositionGroup = findViewById(R.id.group_phone_position);
            takeGroup = findViewById(R.id.group_take);
            returnGroup = findViewById(R.id.group_return);
            guideGroup = findViewById(R.id.group_guide);

            positionText = findViewById(R.id.text_position);
            hintText = findViewById(R.id.tv_hint);
            phonePartText = findViewById(R.id.text_phone_part);
            videoGuideText = findViewById(R.id.text_video_guide);
            guideDetailText = findViewById(R.id.text_guide_detail);

            exampleImage = findViewById(R.id.image_example);
            takeImage = findViewById(R.id.image_take);
            guideImage = findViewById(R.id.image_guide);
            takeTrigger = findViewById(R.id.view_take_trigger);
            contentImage = findViewById(R.id.image_content);
            deleteImage = findViewById(R.id.image_delete);

            // Starting state: the capture trigger and capture group are shown, while the photo,
            // delete button, return group and guide group are hidden.
            takeTrigger.setVisibility(View.VISIBLE);
            phonePositionGroup.setVisibility(View.VISIBLE);
            returnGroup.setVisibility(View.GONE);
            takeGroup.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            deleteImage.setVisibility(View.GONE);
            guideGroup.setVisibility(View.GONE);
        }

        @Override
        public void bind(final ItemPhotoBean itemPhotoBean, final int groupPosition) {
            // The position is shown 1-based, so group position 0 is displayed as "1".
            positionText.setText(String.valueOf(groupPosition + 1));
            hintText.setText(itemPhotoBean.getTipStr());
            // The hint is hidden when the tip string is empty.
            hintText.setVisibility(ObjectUtils.isEmpty(itemPhotoBean.getTipStr()) ? View.GONE : View.VISIBLE);
            // When the bean has no title, the name comes from TakePhoneRes for the bean's type.
            if (ObjectUtils.isEmpty(itemPhotoBean.getTitle())) {
                phonePartText.setText(TakePhoneRes.getName(itemPhotoBean.getType()));
            } else {
                phonePartText.setText(itemPhotoBean.getTitle());
            }
            String imagePath = itemPhotoBean.getSampleGraph();
            ImageLoader.newBuilder(exampleImage.getContext())
                    .setUrl(imagePath).intoView(exampleImage);

            exampleImage.setOnClickListener(v -> previewExampleClick(itemPhotoBean, groupPosition, v));
            contentImage.setOnClickListener(v -> previewContentClick(itemPhotoBean, groupPosition, v));

            // The guide text is only set when TakePhoneRes has a description for this type. OR-ing
            // in UNDERLINE_TEXT_FLAG keeps whatever paint flags were already set.
            if (!TextUtils.isEmpty(TakePhoneRes.getDescription(itemPhotoBean.getType()))) {
                String text = "如何获取" + TakePhoneRes.getDisplayName(itemPhotoBean.getType()) + "?";
                guideDetailText.setText(text);
                guideDetailText.setPaintFlags(guideDetailText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }

            // 处理拍照按钮的点击事件
            takeTrigger.setOnClickListener(v -> takePhotoClick(groupPosition, v));
            // Tapping the guide text always shows the 未开放 toast.
            guideDetailText.setOnClickListener(v -> showNotOpenToast(v));

            // The local path decides the state. When it is empty, the capture controls are shown.
            // Otherwise the file is loaded into contentImage with placeholder and error images,
            // and the delete button is shown.
            if (TextUtils.isEmpty(itemPhotoBean.getLocalBitmapPath())) {
                takeGroup.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
            } else {
                takeGroup.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
                deleteImage.setVisibility(View.VISIBLE);
                ImageLoader.newBuilder(contentImage.getContext())
                        .setFile(new File(itemPhotoBean.getLocalBitmapPath())).setLoadingRes(R.mipmap.image_placeholder)
                        .setErrorRes(R.mipmap.image_error).intoView(contentImage);

                // The delete listener is only attached in this branch, while a local photo exists.
                deleteImage.setOnClickListener(v -> clearLocalPhoto(itemPhotoBean, v));
            }
        }
    }

    /**
     * Rows for photos that were rejected and must be taken again. The photo stays on screen, and a
     * new capture starts from returnPhotoText instead of from the capture trigger.
     */
    class RetakeGroup implements TakeAction {
        View itemView;

        public RetakeGroup(View itemView) {
            this.itemView = itemView;
        }

        Group phonePositionGroup;
        Group takeGroup, returnGroup, guideGroup;

        TextView positionText;
        TextView hintText;
        TextView phonePartText;

        ImageView deleteImage, exampleImage;

        AppCompatTextView returnPhotoText, returnNoteText, returnReasonText;
        ImageView contentImage;
        View takeTrigger;    //拍照触发的View

        // 处理预览示例按钮的点击事件
        private static void previewExampleClick(final ItemPhotoBean itemPhotoBean, final int groupPosition, final View v) {
            if (!ClickUtils.isDoubleClick()) {
                EventBus.getDefault().postSticky(new PreviewEvent().setPosition(groupPosition).setTotal(0));
            }
        }

        // 处理预览内容按钮的点击事件
        private static void previewContentClick(final ItemPhotoBean itemPhotoBean, final int groupPosition, final View v) {
            if (!ClickUtils.isDoubleClick()) {
                EventBus.getDefault().postSticky(new PreviewEvent().setPosition(groupPosition).setTotal(1));
            }
        }

        // 处理拍照按钮的点击事件
        private static void takePhotoClick(final int groupPosition, final View v) {
            if (!ClickUtils.isDoubleClick()) {
                EventBus.getDefault().postSticky(new TakePhoneEvent().setCount(groupPosition));
            }
        }

        @Override
        public void init() {
            phonePositionGroup = findViewById(R.id.group_phone_position);
            takeGroup = findViewById(R.id.group_take);
            returnGroup = findViewById(R.id.group_return);
            guideGroup = findViewById(R.id.group_guide);

            positionText = findViewById(R.id.text_position);
            phonePartText = findViewById(R.id.text_phone_part);
            deleteImage = findViewById(R.id.image_delete);
            exampleImage = findViewById(R.id.image_example);
            returnPhotoText = findViewById(R.id.text_return_photo);
            returnNoteText = findViewById(R.id.text_return_note);
            returnReasonText = findViewById(R.id.text_return_reason);
            contentImage = findViewById(R.id.image_content);
            takeTrigger = findViewById(R.id.view_take_trigger);
            hintText = findViewById(R.id.tv_hint);

            // Starting state: the photo and the return group are shown, while the capture trigger,
            // capture group, delete button and guide group are hidden.
            contentImage.setVisibility(View.VISIBLE);
            deleteImage.setVisibility(View.GONE);
            takeTrigger.setVisibility(View.GONE);
            phonePositionGroup.setVisibility(View.VISIBLE);
            takeGroup.setVisibility(View.GONE);
            returnGroup.setVisibility(View.VISIBLE);
            guideGroup.setVisibility(View.GONE);
        }

        @Override
        public void bind(final ItemPhotoBean itemPhotoBean, final int groupPosition) {
            // The hint is always hidden in retake rows, whatever the bean's tip string holds.
            hintText.setVisibility(View.GONE);
            String remarkStr = itemPhotoBean.getRemark();
            // An empty remark is shown as "---" so the note line is never blank after its label.
            if (ObjectUtils.isEmpty(remarkStr)) {
                remarkStr = "---";
            }

            // String concatenation turns a null opinion into the text null.
            String returnReason = "驳回原因：" + itemPhotoBean.getOpinion();
            String returnNote = "备注：" + remarkStr;
            returnReasonText.setText(returnReason);
            returnNoteText.setText(returnNote);
            positionText.setText(String.valueOf(groupPosition + 1));
            // The title is used as it is, without the TakePhoneRes fallback that first-capture
            // rows use.
            phonePartText.setText(itemPhotoBean.getTitle());
            String imagePath = itemPhotoBean.getSampleGraph();
            ImageLoader.newBuilder(exampleImage.getContext())
                    .setUrl(imagePath).intoView(exampleImage);

            exampleImage.setOnClickListener(v -> previewExampleClick(itemPhotoBean, groupPosition, v));
            contentImage.setOnClickListener(v -> previewContentClick(itemPhotoBean, groupPosition, v));

            // 处理拍照按钮的点击事件
            returnPhotoText.setOnClickListener(v -> takePhotoClick(groupPosition, v));

            // A local file takes priority; when the local path is empty, the image is loaded from
            // the bean's remote image URL instead.
            if (TextUtils.isEmpty(itemPhotoBean.getLocalBitmapPath())) {
                ImageLoader.newBuilder(contentImage.getContext())
                        .setUrl(itemPhotoBean.getImage()).intoView(contentImage);
            } else {
                ImageLoader.newBuilder(contentImage.getContext())
                        .setFile(new File(itemPhotoBean.getLocalBitmapPath())).setLoadingRes(R.mipmap.image_placeholder)
                        .setErrorRes(R.mipmap.image_error).intoView(contentImage);
            }
        }
    }
}
