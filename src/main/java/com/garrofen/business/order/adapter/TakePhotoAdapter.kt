/*
 * Binds each order photo row and lets the user retake and upload that photo. convert fills a row
 * from its OrderPhotoBean and wires three taps: the example image opens a one-image preview, the
 * content image opens a two-image preview, and the retake text opens the camera. A photo taken
 * with the camera goes to uploadPhotoImg, which posts it as a form file. On success,
 * showUploadedImage writes the returned URL and the local path back into the same bean that later
 * preview taps read.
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

import rxhttp.wrapper.param.RxHttp

/**
 * Rows use item_take_photo when the no-argument constructor is used; any other layout must contain
 * every view id that convert looks up.
 */
class TakePhotoAdapter(layoutResId: Int) : BaseQuickAdapter<OrderPhotoBean, BaseViewHolder>(layoutResId) {

    /**
     * Created on the first upload, not at construction, and then shared by every row of this
     * adapter.
     */
    private lateinit var loadingHelper: LoadingHelper

    constructor() : this(R.layout.item_take_photo)

    private fun initLoadingHelper() {
        loadingHelper = LoadingHelper().init(context)
    }

    /**
     * Only the first returned URL is used. An empty list still shows the success toast but leaves
     * the bean and the image unchanged.
     */
    private fun showUploadedImage(imgUrlList: List<String>, ivContent: ImageView, itemPosition: Int, filePath: String) {
        ToastUtils.postShortToast("上传图片成功")
        if (imgUrlList.isNotEmpty()) {
            val imageUrl = imgUrlList[0]
            ImageLoader.newBuilder(context).setUrl(imageUrl).intoView(ivContent)
            // Storing localBitmapPath makes the content preview show the local file ahead of the
            // server image from now on.
            val bean = data[itemPosition]
            bean.image = imageUrl
            bean.localBitmapPath = filePath
        }
    }

    private fun uploadPhotoImg(filePath: String, itemView: View, ivContent: ImageView, itemPosition: Int) {
        // The adapter's context exists only once it is attached to its RecyclerView.
        if (!::loadingHelper.isInitialized) initLoadingHelper()
        // The file is sent under the form field "file" and the response is parsed as a list of
        // strings. The loading dialog opens on subscribe and closes in doFinallyUI after either
        // success or error. lifeOnMain binds the request to the row view, so it ends together with
        // that view.
        RxHttp.postForm("api/manage/upload/uploadReview")
            .addFile("file", filePath)
            .toObservableList(String::class.java)
            .doUISubscribe { loadingHelper.show() }
            .doFinallyUI { loadingHelper.dismiss() }
            .lifeOnMain(itemView)
            .subscribe({ showUploadedImage(it, ivContent, itemPosition, filePath) }, { error -> ToastUtils.showErrorToast(error) })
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
        // Click and upload handlers below read and write data[itemPosition], the position captured at this
        // bind.
        val itemPosition = getItemPosition(item)
        // The same visibility flags are set on every bind whatever the item holds, so a recycled
        // row never keeps visibility from its previous item.
        ivDelete.setGone(true)
        tvHint.setGone(true)
        groupGuide.setGone(true)
        groupTake.setGone(true)
        groupReturn.setGone(false)
        groupPosition.setGone(false)
        // A null or empty remark shows the "---" placeholder instead of a blank.
        tvReturnRemark.text = if (!item.remark.isNullOrEmpty()) "备注：${item.remark}" else "备注：---"
        tvReturnReason.text = "驳回原因：${item.opinion}"
        // The number is one-based, so the item at position 0 shows "1".
        tvNum.text = (itemPosition + 1).toString()
        tvPositionDes.text = item.title
        ImageLoader.newBuilder(context).setUrl(item.sampleGraph).intoView(ivExample)
        ImageLoader.newBuilder(context).setUrl(item.image).intoView(ivContent)
        // The handler reads data[itemPosition] at tap time rather than the bound item, so it sees
        // any later update to that bean.
        ivExample.setSingleClickHandler {
            val list = ArrayList<PrePhonePicBean>()
            val bean = PrePhonePicBean()
            bean.picUrl = data[itemPosition].sampleGraph
            list.add(bean)
            PrePhonePicActivity.launch(context, 0, list)
        }
        ivContent.setSingleClickHandler {
            // The preview list always holds two entries: the sample image first, then the local
            // photo, or the item's image when no photo was taken.
            val list = ArrayList<PrePhonePicBean>()
            var bean = PrePhonePicBean()
            bean.picUrl = data[itemPosition].sampleGraph
            list.add(bean)
            bean = PrePhonePicBean()
            bean.picUrl = data[itemPosition].localBitmapPath ?: data[itemPosition].image
            list.add(bean)
            PrePhonePicActivity.launch(context, 1, list)
        }
        tvAgainPhoto.setSingleClickHandler {
            // Shadow frame size and title shown by the camera overlay
            val shadowJson =
                "{\"top_width\":232,\"bottom_width\":232,\"height\":418,\"title\":\"${item.title}\"}"
            // The overlay uses red and the item's title; the photo path comes back through the
            // trailing callback.
            CameraStarterJava.startShadow(
                context,
                Color.RED,
                shadowJson
            ) { filePath -> filePath?.let { uploadPhotoImg(it, holder.itemView, ivContent, itemPosition) } }
        }

    }
}
