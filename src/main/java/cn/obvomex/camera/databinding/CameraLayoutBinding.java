package cn.obvomex.camera.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import cn.obvomex.camera.R;
import cn.obvomex.camera.widget.CameraShadowLayout;

/**
 * View binding of layout act_camera: the views CameraActivity uses, found by id.
 */
public final class CameraLayoutBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final PreviewView preview;
    @NonNull
    public final CameraShadowLayout cameraShadow;
    @NonNull
    public final TextView tvTakeTips;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivTorch;
    @NonNull
    public final View viewTorch;
    @NonNull
    public final Group groupTorch;
    @NonNull
    public final ImageView ivTake;
    @NonNull
    public final View viewAlbum;
    @NonNull
    public final Group groupAlbum;
    @NonNull
    public final TextView tvRetake;
    @NonNull
    public final TextView tvUpload;
    @NonNull
    public final Group groupAction;

    private CameraLayoutBinding(@NonNull View root) {
        rootView = (ConstraintLayout) root;
        preview = require(root, R.id.preview);
        cameraShadow = require(root, R.id.camera_shadow);
        tvTakeTips = require(root, R.id.tv_take_tips);
        ivBack = require(root, R.id.iv_back);
        ivTorch = require(root, R.id.iv_torch);
        viewTorch = require(root, R.id.view_torch);
        groupTorch = require(root, R.id.group_torch);
        ivTake = require(root, R.id.iv_take);
        viewAlbum = require(root, R.id.view_album);
        groupAlbum = require(root, R.id.group_album);
        tvRetake = require(root, R.id.tv_retake);
        tvUpload = require(root, R.id.tv_upload);
        groupAction = require(root, R.id.group_action);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraLayoutBinding bind(@NonNull View root) {
        return new CameraLayoutBinding(root);
    }

    private static <T extends View> T require(View root, int id) {
        T view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
