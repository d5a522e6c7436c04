package com.selnotro.atwork.infrastructure.beeworks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selnotro.atwork.infrastructure.beeworks.im.BeeWorksIM;
import com.selnotro.atwork.infrastructure.beeworks.security.BeeworksSecurity;
import com.selnotro.atwork.infrastructure.shared.dev.BeeWorksTestApiData;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.w6s.W6sKt;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's build configuration ("BeeWorks"): the bundled assets/beeworks.json, or the test API
 * settings saved by the developer screens in its place. Each key is the name of a field here.
 */
public class BeeWorks {

    public static final String ASSET_FILE = "beeworks.json";

    private static volatile BeeWorks sInstance;

    public BeeWorksConfig config = new BeeWorksConfig();

    public BeeWorksAppstore appstore;

    public BeeWorksFederation beeWorksFederation;

    public BeeworksSecurity security = new BeeworksSecurity();

    public BeeWorksIM beeWorksIM;

    public BeeWorksDiscussion discussion;

    /** The main screen's tabs bundled with the build: used while the server gives none. */
    public List<BeeWorksTab> tabs = new ArrayList<>();

    public static BeeWorks getInstance() {
        BeeWorks instance = sInstance;
        if (instance == null) {
            synchronized (BeeWorks.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = load(W6sKt.getCtxApp());
                    sInstance = instance;
                }
            }
        }
        return instance;
    }

    /** Reads the config again (after the developer screens changed the active one). */
    public void reInitBeeWorks(Context context) {
        synchronized (BeeWorks.class) {
            sInstance = load(context);
        }
        // the running configuration follows (server address, domain)
        AtworkConfig.init(context);
    }

    /** The bundled config as text. */
    public static String getBeeWorksJson() {
        return readAsset(W6sKt.getCtxApp(), ASSET_FILE);
    }

    static BeeWorks load(Context context) {
        // a config the developer screens saved and chose stands in for the bundled one
        BeeWorks beeWorks = parse(BeeWorksTestApiData.getInstance().getCurrentBeeWorksTestApiData(context));
        if (beeWorks == null) {
            beeWorks = parse(readAsset(context, ASSET_FILE));
        }
        if (beeWorks == null) {
            LogUtil.e("[beeworks] no usable " + ASSET_FILE + ", defaults apply");
            beeWorks = new BeeWorks();
        }
        return beeWorks;
    }

    /** Parses a BeeWorks JSON text; null when it isn't one. */
    public static BeeWorks parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            BeeWorks beeWorks = new Gson().fromJson(json, BeeWorks.class);
            if (beeWorks == null) {
                return null;
            }
            if (beeWorks.config == null) {
                beeWorks.config = new BeeWorksConfig();
            }
            JSONObject configObj = new JSONObject(json).optJSONObject("config");
            // the sentry section follows its own strict typing rules
            beeWorks.config.beeWorksSentry = BeeWorksSentry.createInstance(
                    configObj == null ? null : configObj.optJSONObject("beeWorksSentry"));
            return beeWorks;
        } catch (JsonParseException | JSONException e) {
            LogUtil.e("[beeworks] parse failed: " + e);
            return null;
        }
    }

    static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            return null;
        }
    }
}
