// Stand-in for DoraemonKit's tool kit base (the served dokitx 3.5.0 cannot build here: its resources need the SpinKit library, which is not served).
package com.didichuxing.doraemonkit.kit;

import android.app.Activity;
import android.content.Context;

public abstract class AbstractKit {

    /** The kit's name (a string resource). */
    public abstract int getName();

    /** The kit's icon (a drawable resource). */
    public abstract int getIcon();

    /** Called once when the kit is installed. */
    public abstract void onAppInit(Context context);

    /** Called when the kit is tapped in the panel; true when it handled the tap. */
    public abstract boolean onClickWithReturn(Activity activity);
}
