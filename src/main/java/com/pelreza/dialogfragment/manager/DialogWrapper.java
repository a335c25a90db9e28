/*
 * Holds one FXFragmentDialog.Builder for FXDialogsManager to queue; the builder can be replaced or
 * left null, and a null one is skipped.
 */
package com.pelreza.dialogfragment.manager;

import com.pelreza.dialogfragment.FXFragmentDialog;

/**
 * 功能描述:创建要显示的Dialog
 */
public class DialogWrapper {
    private FXFragmentDialog.Builder builder;

    public DialogWrapper(FXFragmentDialog.Builder builder) {
        this.builder = builder;
    }

    public FXFragmentDialog.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(FXFragmentDialog.Builder builder) {
        this.builder = builder;
    }
}
