package com.garrofen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garrofen.R;
import com.garrofen.base.BaseActivity;
import com.garrofen.common.SharedPreManager;
import com.garrofen.common.manager.UserSession;
import com.garrofen.widget.takePhoneView.ItemTakePhotoView;

/**
 * Choice of the inspected phone's system before the machine inspection: iOS goes to the iPhone
 * check through the inspection box, Android to the check-tool steps, and "exception" (a phone that
 * cannot be checked) straight to the inspection photos. The fix type is not needed for the choice.
 */
public class ChoiceSystemActivity extends BaseActivity {
    private static final String EXTRA_BILL_NO = "extra_billNo";
    private static final String EXTRA_GUIDE_URL = "extra_guide_url";
    private static final String EXTRA_BRAND_DESC = "extra_brand_desc";

    public static void navigate(Context context, String billNo, String fixType, String guideUrl, String brandDesc) {
        context.startActivity(new Intent(context, ChoiceSystemActivity.class)
                .putExtra(EXTRA_BILL_NO, billNo)
                .putExtra(EXTRA_GUIDE_URL, guideUrl)
                .putExtra(EXTRA_BRAND_DESC, brandDesc));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choice_system;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        String billNo = getIntent().getStringExtra(EXTRA_BILL_NO);
        ((TextView) findViewById(R.id.titleText)).setText(R.string.choice_system_note);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.view_ios).setOnClickListener(v -> IOsDetectActivity.navigate(this, billNo));
        findViewById(R.id.view_android).setOnClickListener(v -> AndroidDetectActivity.navigate(this, billNo));
        findViewById(R.id.view_exception).setOnClickListener(v -> takePhotos(billNo));
    }

    /**
     * The guide URL's placeholders are filled as on the order page before the photos open.
     */
    private void takePhotos(String billNo) {
        String uniqueCode = SharedPreManager.getStringOrDefault(this, billNo);
        String guideUrl = getIntent().getStringExtra(EXTRA_GUIDE_URL);
        com.garrofen.bean.ExtraData extraData = new com.garrofen.bean.ExtraData()
                .setBillNo(billNo)
                .setUniqueCode(uniqueCode)
                .setProductHint(getIntent().getStringExtra(EXTRA_BRAND_DESC))
                .setStatus(ItemTakePhotoView.firstTimeType)
                .setTakePicCodeContent(guideUrl == null ? "" : guideUrl.replace("${orderId}", billNo)
                        .replace("${qualityId}", uniqueCode)
                        .replace("${employeeCode}", UserSession.getInstance().getJobNum()))
                .setNativeActivity("order");
        extraData.setEmployeeCode(UserSession.getInstance().getJobNum());
        PostPhoneBitmapActivity.navigatePostPhone(this, extraData);
        finish();
    }
}
