// Stand-in for the Jitsi Meet SDK's meeting screen (not served): no audio or video. It enters the
// options' room on the options' server with the token (POST <server>/rooms/<room>/join?jwt=...),
// lists the people already there and tells the conference events as the SDK does: will join,
// joined, one participant joined per person there, terminated (on the hang-up button, the hang-up
// broadcast, or the server's refusal), then ready to close.
package org.jitsi.meet.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class JitsiMeetActivity extends FragmentActivity {

    private final Handler main = new Handler(Looper.getMainLooper());
    private JitsiMeetConferenceOptions options;
    private String url;
    private TextView status;
    private boolean terminated;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BroadcastIntentHelper.HANG_UP.equals(intent.getAction())) {
                hangUp();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JitsiMeetConferenceOptions given = getIntent().getParcelableExtra("JitsiMeetConferenceOptions");
        options = given == null ? null : given.over(JitsiMeet.getDefaultConferenceOptions());
        if (options == null || options.serverURL == null || options.room == null) {
            finish();
            return;
        }
        url = options.serverURL + "/" + options.room;

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(options.subject != null ? options.subject : options.room);
        status = new TextView(this);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> hangUp());
        layout.addView(title);
        layout.addView(status);
        layout.addView(hangUp);
        setContentView(layout);

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BroadcastIntentHelper.HANG_UP));
        onConferenceWillJoin(data());
        new Thread(this::join, "jitsi-join").start();
    }

    private HashMap<String, Object> data() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", url);
        return data;
    }

    private void join() {
        try {
            JSONObject body = new JSONObject().put("name", options.displayName == null ? "" : options.displayName);
            JSONObject result = call("join", body);
            JSONArray people = result.optJSONArray("participants");
            main.post(() -> {
                if (terminated) {
                    return;
                }
                JitsiMeet.currentConference = url;
                status.setText("joined");
                onConferenceJoined(data());
                // Participant-joined events come only for the people listed at join time, and
                // later arrivals and departures are never reported, so onParticipantLeft,
                // onExternalInvitation and onNewJwtUserJoined are never called here, unlike the
                // SDK, which reports participants joining and leaving during the meeting.
                for (int i = 0; people != null && i < people.length(); i++) {
                    JSONObject person = people.optJSONObject(i);
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("participantId", person.optString("id"));
                    data.put("name", person.optString("name"));
                    onParticipantJoined(data);
                }
            });
        } catch (Exception e) {
            main.post(() -> {
                status.setText(String.valueOf(e.getMessage()));
                HashMap<String, Object> data = data();
                data.put("error", String.valueOf(e.getMessage()));
                terminate(data);
            });
        }
    }

    private void hangUp() {
        if (terminated) {
            return;
        }
        new Thread(() -> {
            try {
                call("leave", new JSONObject());
            } catch (Exception ignored) {
                // the conference ends here whatever the server says
            }
        }, "jitsi-leave").start();
        terminate(data());
    }

    private void terminate(HashMap<String, Object> data) {
        if (terminated) {
            return;
        }
        terminated = true;
        JitsiMeet.currentConference = null;
        onConferenceTerminated(data);
        onReadyToClose();
    }

    private JSONObject call(String what, JSONObject body) throws Exception {
        String address = options.serverURL + "/rooms/" + URLEncoder.encode(options.room, "UTF-8") + "/" + what
                + "?jwt=" + URLEncoder.encode(options.token == null ? "" : options.token, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(bytes);
        }
        JSONObject answer = new JSONObject(bytes.toString("UTF-8"));
        if (answer.optInt("status", -1) != 0) {
            throw new IllegalStateException(answer.optString("message"));
        }
        JSONObject result = answer.optJSONObject("result");
        return result == null ? new JSONObject() : result;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    protected void onConferenceJoined(HashMap<String, Object> extraData) {
    }

    protected void onConferenceWillJoin(HashMap<String, Object> extraData) {
    }

    protected void onConferenceTerminated(HashMap<String, Object> extraData) {
    }

    protected void onParticipantJoined(HashMap<String, Object> extraData) {
    }

    protected void onParticipantLeft(HashMap<String, Object> extraData) {
    }

    protected void onExternalInvitation(HashMap<String, Object> extraData) {
    }

    protected void onNewJwtUserJoined(HashMap<String, Object> extraData) {
    }

    /**
     * Empty here, so the screen stays open after the conference ends unless a subclass finishes
     * it; the SDK's own onReadyToClose finishes the activity.
     */
    protected void onReadyToClose() {
    }
}
