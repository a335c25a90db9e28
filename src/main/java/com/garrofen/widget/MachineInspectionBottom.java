package com.garrofen.widget;

import android.view.View;

import com.garrofen.R;
import com.garrofen.activity.ChoiceSystemActivity;
import com.garrofen.bean.OrderDetailResponseBean;

/**
 * Bottom bar of an order whose phone has not been inspected yet (WAIT_COME, or AFTER_SCAN while the
 * scanned result is being synced): "not sold", and the machine inspection, which starts with the
 * choice of the phone's system.
 */
class MachineInspectionBottom extends AfterSyncBottom {

    public MachineInspectionBottom(View contentView) {
        super(contentView);
    }

    @Override
    public void bind(View bottom, OrderDetailResponseBean bean) {
        super.bind(bottom, bean);
        inspectionButton.setText(R.string.start_machine_inspection);
        inspectionButton.setOnClickListener(v -> ChoiceSystemActivity.navigate(v.getContext(),
                bean.getBillNo(),
                bean.getFixType(),
                bean.getGuideUrl(),
                bean.getBrandDesc()));
    }
}
