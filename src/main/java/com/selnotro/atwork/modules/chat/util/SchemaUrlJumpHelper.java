/*
 * Sends a URL string through the app's internal route consumer first. If that declines, it asks
 * the user before handing the URL to an outside app, but only when the scheme is neither
 * registered with the route factory nor http, https or file.
 */
package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.net.Uri;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface;
import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer;
import com.selnotro.atwork.modules.route.manager.RouteActionFactory;
import com.selnotro.atwork.modules.route.model.RouteParams;
import com.selnotro.atwork.utils.IntentUtil;

public class SchemaUrlJumpHelper {

    public static boolean handleUrl(Context context, String url)  {


        try {
            Uri uri = Uri.parse(url);
            RouteParams routeParams = new RouteParams.Builder().uri(uri).build();
            // Internal routing takes priority, and the fallback runs only when route returns
            // false.
            if(RouteActionConsumer.INSTANCE.route(context, routeParams)) {
                return true;
            }

            return handleFallback(context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean handleFallback(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if(shouldRouteOutside(scheme)) {

            new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(context.getString(R.string.web_leave_app_tip, AppUtil.getAppName(context)))
                    .setBrightBtnText(R.string.common_allow)
                    .setClickBrightColorListener(new AtworkAlertInterface.ClickBrightColorListener() {
                        @Override
                        public void clickBright(AtworkAlertInterface atworkAlertInterface) {
                            // Runs only when the user taps the allow button; if no outside app
                            // accepts the URL, a toast says so.
                            if (!IntentUtil.routeSchemaUrl(context, url)) {
                                AtworkToast.showResToast(R.string.common_cannot_open_app);
                            }
                        }
                    })
                    .show();

            // Returns true as soon as the dialog is shown, so the result doesn't tell whether an
            // outside app actually opened.
            return true;
        }

        return false;
    }

    private static boolean shouldRouteOutside(String scheme) {
        // For example, a scheme the factory rejects routes outside, but "https" never does, so web
        // links stay with the caller.
        return !RouteActionFactory.INSTANCE.isLegal(scheme) && !isBasicScheme(scheme);
    }

    public static boolean isBasicScheme(String scheme) {
        return "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme);
    }
}
