package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Activity;
import android.content.Context;

import com.selnotro.atwork.utils.AtworkUtil;

/** The alert dialog under the name its newer callers use, with the input helpers they call. */
public class W6sAtworkAlertDialog extends AtworkAlertDialog {

    public W6sAtworkAlertDialog(Context context) {
        super(context);
    }

    /** The dialog types under this name too (Kotlin reaches no nested class through a subclass). */
    public static final class Type {
        public static final AtworkAlertDialog.Type SIMPLE = AtworkAlertDialog.Type.SIMPLE;
        public static final AtworkAlertDialog.Type CLASSIC = AtworkAlertDialog.Type.CLASSIC;
        public static final AtworkAlertDialog.Type INPUT = AtworkAlertDialog.Type.INPUT;

        private Type() {
        }
    }

    public W6sAtworkAlertDialog(Context context, AtworkAlertDialog.Type type) {
        super(context, type);
    }

    public W6sAtworkAlertDialog setInputHint(String hint) {
        mEtInputContent.setHint(hint);
        return this;
    }

    public W6sAtworkAlertDialog setInputType(int inputType) {
        mEtInputContent.setInputType(inputType);
        return this;
    }

}
