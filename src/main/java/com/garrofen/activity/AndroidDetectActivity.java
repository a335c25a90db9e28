package com.garrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garrofen.R;
import com.garrofen.base.BaseActivity;
import com.garrofen.fragment.DetectTipFragment;
import com.garrofen.fragment.DownLoadQrcodeFragment;
import com.garrofen.fragment.ScanTipFragment;

/**
 * Check of an Android phone in three steps: 1. QR code of the check tool's download, 2. tips on
 * running it, 3. scan of the quality code the tool shows. Each step's fragment moves to the others
 * through showStep1/2/3.
 */
public class AndroidDetectActivity extends BaseActivity {

    public static void navigate(Context context, String billNo) {
        context.startActivity(new Intent(context, AndroidDetectActivity.class)
                .putExtra(ScanTipFragment.BILL_NO_KEY, billNo));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            showStep1();
        }
    }

    public void showStep1() {
        switchFragment(DownLoadQrcodeFragment.class);
    }

    public void showStep2() {
        switchFragment(DetectTipFragment.class);
    }

    public void showStep3() {
        switchFragment(ScanTipFragment.class);
    }

    private void switchFragment(Class<? extends Fragment> clz) {
        Bundle args = new Bundle();
        args.putString(ScanTipFragment.BILL_NO_KEY, getIntent().getStringExtra(ScanTipFragment.BILL_NO_KEY));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, clz, args)
                .commit();
    }
}
