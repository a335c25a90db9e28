/*
 * Shows each rejected photo item with its number, title, rejection reason, remark, example image
 * and current image, and lets the user preview the images or retake the photo. A retake opens the
 * camera with an outline overlay and uploads the captured file through RxHttp. On success, the
 * returned URL is displayed and written back into the item together with the local file path. One
 * loading dialog is created on the first upload and is shown and dismissed around each request.
 */
package com.garrofen.business.order.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import cn.obvomex.camera.CameraStarterJava
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelreza.imageload.loader.ImageLoader
import com.rxjava.rxlife.lifeOnMain
import com.garrofen.R
import com.garrofen.activity.PrePhonePicActivity
import com.garrofen.bean.PrePhonePicBean
import com.garrofen.business.order.bean.OrderPhotoBean
import com.garrofen.common.ext.doFinallyUI
import com.garrofen.common.ext.doUISubscribe
import com.garrofen.common.ext.setGone
import com.garrofen.common.ext.setSingleClickHandler
import com.garrofen.dialog.LoadingHelper
import com.garrofen.util.ToastUtils
import java.util.ArrayList
import rxhttp.wrapper.param.RxHttp

class ReturnPhotoAdapter(layoutResId: Int) : BaseQuickAdapter<OrderPhotoBean, BaseViewHolder>(layoutResId) {


    /**
     * Shared by all rows and shown only while an upload is running.
     */
    private lateinit var loadingHelper: LoadingHelper;

    /**
     * Builds rows from the item_return_photo layout.
     */
    constructor() : this(R.layout.item_return_photo)

    private fun initLoadingHelper() {
        loadingHelper = LoadingHelper().init(context)
    }

    @SuppressLint("SetTextI18n", "SuspiciousIndentation")
    override fun convert(holder: BaseViewHolder, item: OrderPhotoBean) {
        val tvNum = holder.getView<TextView>(R.id.tv_num)
        val tvPositionDes = holder.getView<TextView>(R.id.tv_position_des)
        val tvHint = holder.getView<TextView>(R.id.tv_hint)
        val ivGuide = holder.getView<ImageView>(R.id.iv_guide)
        val tvVideoGuide = holder.getView<TextView>(R.id.tv_video_guide)
        val tvGuideDetail = holder.getView<TextView>(R.id.tv_guide_detail)

        val tvReturnReason = holder.getView<TextView>(R.id.tv_return_reason)
        val tvReturnRemark = holder.getView<TextView>(R.id.tv_return_remark)
        val bgExample = holder.getView<View>(R.id.bg_example)
        val ivExample = holder.getView<ImageView>(R.id.iv_example)
        val tvExampleHint = holder.getView<TextView>(R.id.tv_example_hint)
        val bgTake = holder.getView<View>(R.id.bg_take)
        val ivContent = holder.getView<ImageView>(R.id.iv_content)
        val ivDelete = holder.getView<TextView>(R.id.iv_delete)
        val ivTakePhoto = holder.getView<TextView>(R.id.iv_take_photo)
        val viewTakePhoto = holder.getView<View>(R.id.view_take_photo)
        val tvAgainPhoto = holder.getView<TextView>(R.id.tv_again_photo)
        val groupTake = holder.getView<Group>(R.id.group_take)
        val groupPosition = holder.getView<Group>(R.id.group_position)
        val groupGuide = holder.getView<Group>(R.id.group_guide)
        val groupReturn = holder.getView<Group>(R.id.group_return)

        // The click handlers and the upload result read data at this bind-time index, so they act
        // on whatever item sits there when they run.
        val position = getItemPosition(item)
        // Every row hides the delete button, hint, guide and take groups, and shows only the
        // position and return groups.
        ivDelete.setGone(true)
        tvHint.setGone(true)
        groupGuide.setGone(true)
        groupTake.setGone(true)
        groupReturn.setGone(false)
        groupPosition.setGone(false)
        tvReturnRemark.text =
            if (item.remark.isNullOrEmpty()) "备注：---" else "备注：" + item.remark;
        tvReturnReason.text = "驳回原因：" + item.opinion;

        // The displayed number is 1-based, so position 0 shows 1.
        tvNum.text = (position + 1).toString();
        tvPositionDes.text = item.title
        ImageLoader.newBuilder(context).setUrl(item.sampleGraph).intoView(ivExample)
        ImageLoader.newBuilder(context).setUrl(item.image).intoView(ivContent)

        // Previews only the example image, opened at index 0.
        ivExample.setSingleClickHandler {
            val list = ArrayList<PrePhonePicBean>()
            val example = PrePhonePicBean()
            example.picUrl = data[position].sampleGraph
            list.add(example)
            PrePhonePicActivity.launch(context, 0, list)
        }

        ivContent.setSingleClickHandler {
            val list = ArrayList<PrePhonePicBean>()
            val example = PrePhonePicBean()
            // The example stays at index 0, so the viewer can swipe back to it from the photo.
            example.picUrl = data[position].sampleGraph
            list.add(example)
            val photo = PrePhonePicBean()
            photo.picUrl = data[position].localBitmapPath ?: data[position].image
            list.add(photo)
            // Starts on index 1, the local photo (or the item's image when none was taken), with the
            // example at index 0.
            PrePhonePicActivity.launch(context, 1, list)
        }

        tvAgainPhoto.setSingleClickHandler {
            // Outline size and title passed to the camera as JSON, with the top and bottom widths
            // equal.
            val top_width = 232
            val bottom_width = 232
            val height = 418
            val title = item.title
            // Outline shown over the camera preview
            val shadowJson =
                "{\"top_width\":$top_width,\"bottom_width\":$bottom_width,\"height\":$height,\"title\":\"$title\"}"
            // A null path is ignored, so no upload starts.
            CameraStarterJava.startShadow(context, Color.RED, shadowJson) { filePath: String? ->
                filePath?.let {
                    uploadPhoto(it, holder.itemView, ivContent, position)
                }
            }
        }
    }

    private fun uploadPhoto(
        filePath: String,
        itemView: View,
        ivContent: ImageView,
        itemPosition: Int
    ) {

        // The adapter's context exists only once it is attached to its RecyclerView.
        if (!::loadingHelper.isInitialized) initLoadingHelper()
        // The response is parsed as a list of strings, and only its first entry is used.
        RxHttp.postForm("api/manage/upload/uploadReview")
            .addFile("file", filePath)
            .toObservableList(String::class.java)
            .doUISubscribe({
                // The dialog appears on subscribe and is dismissed in doFinallyUI after both
                // success and error.
                loadingHelper.show()
            })
            .doFinallyUI {
                loadingHelper.dismiss()
            }
            .lifeOnMain(itemView)
            .subscribe({
                applyUploadedImage(it, ivContent, itemPosition, filePath)
            }, {
                // On error only a toast is shown, and the item's data is left unchanged.
                ToastUtils.showErrorToast(it)
            })
    }

    private fun applyUploadedImage(
        imgUrlList: List<String>,
        ivContent: ImageView,
        itemPosition: Int,
        filePath: String
    ) {
        // The success toast appears even when the list is empty, in which case nothing else
        // changes.
        ToastUtils.postShortToast("上传图片成功")
        if (imgUrlList.isNotEmpty()) {
            val imageUrl = imgUrlList[0]
            ImageLoader.newBuilder(context).setUrl(imageUrl).intoView(ivContent);
            // Storing both values lets the content preview show the local file first, falling back
            // to the URL.
            data[itemPosition].image = imageUrl;
            data[itemPosition].localBitmapPath = filePath;
        }
    }
}
