package com.velbevan.workplus.ui.component.dialogFragment;

/** What a button listener of an alert dialog may do with the dialog. */
public interface AtworkAlertInterface {

    void dismiss();

    /** The bright button's listener under the name the chat's callers use. */
    interface ClickBrightColorListener extends AtworkAlertDialog.ClickBrightColorListener {
        void clickBright(AtworkAlertInterface atworkAlertInterface);

        @Override
        default void onClick(AtworkAlertInterface dialog) {
            clickBright(dialog);
        }
    }
}
