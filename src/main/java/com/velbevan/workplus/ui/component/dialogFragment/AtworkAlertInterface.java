package com.velbevan.workplus.ui.component.dialogFragment;

/** What a button listener of an alert dialog may do with the dialog. */
public interface AtworkAlertInterface {

    void dismiss();
}
