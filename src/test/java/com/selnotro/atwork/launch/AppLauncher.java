package com.selnotro.atwork.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would: Robolectric creates the manifest's Application, then this
 * starts the LAUNCHER activity (or the activity given), prints the visible texts and view ids of
 * each screen and writes a PNG of it. Activities that a screen starts are followed (the screen beneath stops;
 * it restarts and resumes when the one on top finishes).
 *
 * <p>-Dlaunch.args, space-separated:
 * <ul>
 *   <li>{@code component=com.selnotro.atwork/.x.YActivity} start this activity instead of the launcher
 *   <li>{@code extra.KEY=value} (string), {@code extraInt.KEY=1}, {@code extraBool.KEY=true}: intent extras
 *   <li>{@code type=id_name:text} (use _ for spaces: {@code type=et_user:a_b}) type into a view;
 *       text {@code code@purpose@principal} is the code the stand-in last sent there (read as from the SMS or mail)
 *   <li>{@code click=id_name} or {@code click=text:Label} (an id may be {@code parent_id/child_id}, {@code parent_id/n/child_id} in its n-th child) click a view (or the clickable view holding it; a disabled one does nothing), then follow a started activity
 *   <li>{@code ime=id_name} press the keyboard's action key (search, go, ...) on a text field
 *   <li>{@code back} press back; {@code wait=ms} run the main looper for that long (in real time too)
 *   <li>{@code drag=id_name:from:to} drag a row of a drag-sort list (advrecyclerview) from one position to another, as its drop reports it
 *   <li>{@code config.KEY=value} the bundled config's "config" section holds that switch or text (e.g. config.friendEnabled=true)
 *   <li>{@code prop.KEY=value} set a system property before the stand-ins start (e.g. their seeded state)
 *   <li>{@code view=url} (a step) open a link then, as data= does at the start
 *   <li>{@code h5=appId} or {@code h5=url} (a step) open that light app or page in the H5 dialog over the screen;
 *       {@code link=url} the user taps a link to that address in the dialog's page;
 *       {@code input=type} the user taps the page's file input taking that type (e.g. application/pdf);
 *       {@code picked=name} the system's file picker answers with that file of the downloads ({@code picked=} cancels)
 *   <li>{@code media=url:ms} (a step) the device can play that media, ms long
 *   <li>{@code talk=view:keys} (a step) hold the view down while the telephone keys' tones play into the microphone
 *   <li>{@code grant=permission} the user has granted that permission (e.g. android.permission.READ_PHONE_STATE)
 *   <li>{@code profile=name} start as that customer's build: the bundled config's profile (e.g. sepro)
 *   <li>{@code lite} start as the on-premises (lite) build: the bundled config's lite switch on
 *   <li>{@code login=userId} start logged in as that user (a session the API stand-in knows, kept as the app keeps a login)
 *   <li>{@code data=url} (with {@code component=}, or alone for the activity that takes the link) open a link: ACTION_VIEW of that URL
 *   <li>{@code start=com.selnotro.atwork/.x.YActivity[;KEY=value]} start that activity now (as a shortcut would);
 *       {@code KEY=session:id} hands it the chat session of that id; {@code KEY=discussion:id} the discussion of that id the app keeps; {@code KEY=int:n} a number, {@code KEY=bool:true} a switch
 *   <li>{@code as=userId} switch to that user now as the app does (the one logged in logs out, the other logs in
 *       and connects to the IM server)
 *   <li>{@code send=from:to:text} the user {@code from} sends a docs-centre card named text to {@code to} through the IM stand-in
 *   <li>{@code bing=from:id:to,to} the bing's sender {@code from}, on their own device, adds those receivers to bing {@code id} (the server pushes it to them)
 *   <li>{@code file=name:text} the phone holds a file of that name and text in its downloads (what the file picker lists)
 *   <li>{@code pin=user:other:text} the user pins, in the chat with other, the latest message between them holding text (PinEndpoints.pin)
 *   <li>{@code voice=from:to:seconds} the user {@code from} sends {@code to} a voice; {@code share=from:to:BusinessCard|OrgInvite:name} a person's card or an organisation's invite
 *   <li>{@code reply=from:to:Kind,Kind} the user {@code from} replies to {@code to} quoting a message of {@code to} of each kind
 *       (Voice, BusinessCard, File, Gif, Link, Image, Location, Multipart, Sticker); the reply is kept for {@code from} too (sent, on the right)
 *   <li>{@code gallery=RRGGBB} the phone's album gets a new photo of that colour (DeviceGallery)
 *   <li>{@code camera=RRGGBB} the phone's camera, asked by the screen (image capture), takes a photo of that colour
 *       (a face, for the face login) into the file asked for; {@code camera=} backs out of it
 *   <li>{@code samples=from:to} the user {@code from} sends {@code to} one message of each chat type (ImEndpoints.sendSamples)
 *   <li>{@code im=stop} / {@code im=start} stop or start the IM stand-in (its connections drop); {@code im=rotate}
 *       gives the logged-in user's device a new IM secret
 * </ul>
 * Not a test: its name does not match surefire's patterns; {@link LaunchApp#main} runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceCamera.JpegCamera.class, DevicePlayer.class})
public class AppLauncher {
  private int shot;
  /** The delivery ids of the last samples= step's messages, in the order sent. */
  private List<String> lastSamples = new ArrayList<>();
  /** What the page's last file input asks the system's file picker for (input= step). */
  private Intent pickIntent;
  /** The system camera's last image capture a screen asked for (camera= step). */
  private Intent captureIntent;

  @Test
  @SuppressWarnings("unchecked")
  public void launch() throws Exception {
    String[] args = System.getProperty("launch.args", "").trim().split("\\s+");
    for (String a : args) {
      if (a.startsWith("prop.")) System.setProperty(a.substring(5, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
    }
    startStubServers();
    Application app = RuntimeEnvironment.getApplication();
    deviceOnline(app);
    System.out.println("application: " + app.getClass().getName());
    Intent intent = null;
    List<String> steps = new ArrayList<>();
    List<String[]> extras = new ArrayList<>();
    String data = null;
    for (String a : args) {
      if (a.isEmpty() || a.equals("${launch.args}") || a.startsWith("prop.")) continue;
      if (a.equals("debug")) {
        // a debug build (the developer screens it offers)
        app.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
      } else if (a.startsWith("profile=")) {
        // a customer build: the bundled config's profile (e.g. sepro)
        com.selnotro.atwork.infrastructure.beeworks.BeeWorks.getInstance().config.profile = a.substring(8);
        com.selnotro.atwork.infrastructure.support.AtworkConfig.PROFILE = a.substring(8);
      } else if (a.equals("lite")) {
        // a lite (on-premises) build: the bundled config with its lite switch on; what reads the
        // switch at the app's start (the licence step of the login, the bound server) reads it again
        com.selnotro.atwork.infrastructure.beeworks.BeeWorks.getInstance().config.isLite = true;
        com.selnotro.atwork.modules.boss.service.BossService.init();
        com.selnotro.atwork.modules.lite.manager.LiteManager.INSTANCE.init(app);
      } else if (a.startsWith("grant=")) {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(a.substring(6));
      } else if (a.startsWith("config.")) {
        // the bundled BeeWorks config as if it held this "config" key (a switch or a text)
        java.lang.reflect.Field field = com.selnotro.atwork.infrastructure.beeworks.BeeWorksConfig.class.getField(a.substring(7, a.indexOf('=')));
        String value = a.substring(a.indexOf('=') + 1);
        field.set(com.selnotro.atwork.infrastructure.beeworks.BeeWorks.getInstance().config, field.getType() == boolean.class ? (Object) Boolean.parseBoolean(value) : value);
        com.selnotro.atwork.infrastructure.support.AtworkConfig.init(app);
      } else if (a.startsWith("login=")) {
        logIn(app, a.substring(6));
      } else if (a.startsWith("data=")) {
        data = a.substring(5);
      } else if (a.startsWith("component=")) {
        intent = new Intent().setComponent(ComponentName.unflattenFromString(a.substring(10)));
      } else if (a.startsWith("extra")) {
        int dot = a.indexOf('.'), eq = a.indexOf('=');
        extras.add(new String[] {a.substring(0, dot), a.substring(dot + 1, eq), a.substring(eq + 1)});
      } else {
        steps.add(a);
      }
    }
    if (data != null) {
      intent = (intent == null ? new Intent() : intent).setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(data));
      if (intent.getComponent() == null) intent = resolve(intent);
    }
    if (intent == null) {
      intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
      if (intent == null) throw new IllegalStateException("no LAUNCHER activity in the manifest");
    }
    for (String[] e : extras) {
      switch (e[0]) {
        case "extraInt": intent.putExtra(e[1], Integer.parseInt(e[2])); break;
        case "extraBool": intent.putExtra(e[1], Boolean.parseBoolean(e[2])); break;
        default: intent.putExtra(e[1], e[2]);
      }
    }
    Activity activity = start(intent);
    for (String step : steps) {
      System.out.println("== " + step);
      // a dialog on top of the screen (e.g. the privacy agreement) takes the input
      Dialog dialog = showingDialog(activity);
      android.widget.PopupWindow popup = showingPopup();
      View root = dialog != null ? dialog.getWindow().getDecorView()
          : popup != null ? popup.getContentView() : activity.getWindow().getDecorView();
      if (step.startsWith("type=")) {
        String[] kv = step.substring(5).split(":", 2);
        TextView v = (TextView) find(activity, root, kv[0]);
        v.setText(delivered(kv[1]).replace('_', ' '));
      } else if (step.startsWith("click=")) {
        View v = find(activity, root, step.substring(6));
        // a view that takes no clicks passes them to the nearest one holding it that does (as a touch would)
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) v = (View) v.getParent();
        if (!v.isEnabled()) {
          // a disabled view takes the tap and does nothing
          System.out.println("(" + step.substring(6) + " is disabled: the tap does nothing)");
        } else if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) {
          // a list or grid's item: the list tells its item click listener
          android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
          int position = list.getPositionForView(v);
          list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else if (!v.performClick()) System.out.println("(no click listener on " + step.substring(6) + ")");
      } else if (step.startsWith("drag=")) {
        String[] d = step.substring(5).split(":");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) find(activity, root, d[0]);
        ((com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter<?>) com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
            .findWrappedAdapter(list.getAdapter(), com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter.class))
            .onMoveItem(Integer.parseInt(d[1]), Integer.parseInt(d[2]));
      } else if (step.startsWith("ime=")) {
        // the keyboard's action key on a text field (search, go, send, ...)
        TextView v = (TextView) find(activity, root, step.substring(4));
        int action = v.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
        v.onEditorAction(action == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : action);
      } else if (step.equals("allow")) {
        // the user allows what the screen last asked for in the system's permission dialog
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
      } else if (step.startsWith("talk=")) {
        // talk=view:keys: the user holds the view down while the telephone keys' tones play into the microphone
        String[] t = step.substring(5).split(":", 2);
        Microphone.holdWhileKeysPlay(find(activity, root, t[0]), t[1]);
      } else if (step.startsWith("scan=")) {
        // the camera stand-in: the scanner reads this text as if its code were held in front of it
        ((com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity) activity).onScanned(step.substring(5));
      } else if (step.equals("back")) {
        activity.onBackPressed();
      } else if (step.startsWith("wait=")) {
        long ms = Long.parseLong(step.substring(5));
        long end = System.currentTimeMillis() + ms;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        // background work (requests to the stand-ins) answers in real time meanwhile
        while (System.currentTimeMillis() < end) {
          Thread.sleep(20);
          shadowOf(Looper.getMainLooper()).idle();
          // a screen that finishes meanwhile (having started none) uncovers the one beneath at once, as on a phone
          if (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null
              && shadowOf(app).peekNextStartedActivity() == null) activity = uncover(activity);
        }
      } else if (step.startsWith("file=")) {
        // file=name:text: a file the user has in the device's Download folder (what the file picker lists)
        String[] f = step.substring(5).split(":", 2);
        java.io.File downloads = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        java.nio.file.Files.write(new java.io.File(downloads, f[0]).toPath(), f[1].replace('_', ' ').getBytes(java.nio.charset.StandardCharsets.UTF_8));
      } else if (step.startsWith("as=")) {
        // as the app switches users: log out, then log in (the main screen then connects)
        com.selnotro.atwork.modules.chat.util.ApplicationHelper.logoutClearData();
        logIn(app, step.substring(3));
        com.selnotro.atwork.services.ImSocketService.checkIMConnection(app);
      } else if (step.startsWith("send=")) {
        String[] m = step.substring(5).split(":", 3);
        System.out.println("sent by " + m[0] + ": " + com.selnotro.stub.StubServers.im().sendAs(m[0], m[1], m[2].replace('_', ' ')));
      } else if (step.startsWith("bing=")) {
        // bing=from:id:to,to: the bing's sender, on their own device, adds receivers (POST bings/<id>/members); the server pushes it to each
        String[] b = step.substring(5).split(":", 3);
        com.selnotro.stub.StubServers.api().sessions.put("device-" + b[0], new com.selnotro.stub.ApiStub.Session(b[0], b[0] + "-phone",
            com.selnotro.atwork.infrastructure.support.AtworkConfig.DOMAIN_ID));
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.selnotro.atwork.infrastructure.support.AtworkConfig.API_URL
            + "bings/" + b[1] + "/members?access_token=device-" + b[0]).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"members\":[{\"user_id\":\"" + b[2].replace(",", "\"},{\"user_id\":\"") + "\"}]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        System.out.println("bing " + b[1] + " receivers added by " + b[0] + ": " + c.getResponseCode());
      } else if (step.startsWith("pin=")) {
        String[] m = step.substring(4).split(":", 3);
        System.out.println("pinned by " + m[0] + ": " + com.selnotro.stub.StubServers.pins().pin(m[0], m[1], m[2].replace('_', ' ')));
      } else if (step.startsWith("image=")) {
        // image=from:to:RRGGBB: from sends to a picture of one colour (kept in the media stand-in)
        String[] m = step.substring(6).split(":", 3);
        System.out.println("sent by " + m[0] + ": " + com.selnotro.stub.StubServers.im().sendImage(m[0], m[1], picture(m[0], m[2]), 0));
      } else if (step.startsWith("voice=")) {
        // voice=from:to:seconds: from sends to a voice of that length
        String[] m = step.substring(6).split(":", 3);
        System.out.println("sent by " + m[0] + ": " + com.selnotro.stub.StubServers.im().sendVoice(m[0], m[1], "voice-" + m[0], Integer.parseInt(m[2])));
      } else if (step.startsWith("share=")) {
        // share=from:to:BusinessCard|OrgInvite:name: from sends to a person's card or an organisation's invite of that name
        String[] m = step.substring(6).split(":", 4);
        System.out.println("sent by " + m[0] + ": " + com.selnotro.stub.StubServers.im().sendShare(m[0], m[1], m[2], m[3].replace('_', ' ')));
      } else if (step.startsWith("reply=")) {
        // reply=from:to:Kind,Kind: from replies to to quoting to's message of each kind (ImEndpoints.sendReply)
        String[] m = step.substring(6).split(":", 3);
        for (String kind : m[2].split(",")) {
          System.out.println("sent by " + m[0] + ": " + com.selnotro.stub.StubServers.im().sendReply(m[0], m[1], kind));
        }
      } else if (step.startsWith("gallery=")) {
        // gallery=RRGGBB: the phone's album gets a new photo of one colour
        System.out.println("album photo: " + DeviceGallery.add(app, step.substring(8)));
      } else if (step.startsWith("swipe=")) {
        // swipe=view:left|right: a finger drags across the view (left: to the next page)
        String[] d = step.substring(6).split(":");
        swipe(find(activity, root, d[0]), "left".equals(d[1]));
      } else if (step.startsWith("samples=")) {
        String[] m = step.substring(8).split(":", 2);
        lastSamples = com.selnotro.stub.StubServers.im().sendSamples(m[0], m[1]);
        System.out.println("sent by " + m[0] + ": " + lastSamples);
      } else if (step.startsWith("favorite=")) {
        // favorite=session:n: the user keeps the n-th message of the last samples= in that chat
        // (1: the rich text, 4: the file) as a favourite, and opens it as a favourite is opened
        String[] f = step.substring(9).split(":", 2);
        com.w6s.model.favorite.Favorite[] kept = new com.w6s.model.favorite.Favorite[1];
        com.selnotro.atwork.manager.FavoriteManager.getInstance().addFavorite(app,
            com.velbevan.cache.MessageCache.getInstance().queryMessage(f[0], lastSamples.get(Integer.parseInt(f[1]))),
            favorite -> { kept[0] = favorite; return kotlin.Unit.INSTANCE; });
        for (int i = 0; i < 200 && kept[0] == null; i++) {
          Thread.sleep(20);
          shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("favourite kept: " + (kept[0] == null ? null : kept[0].favoriteId + " " + kept[0].type));
        if (kept[0] != null) com.velbevan.workplus.module.favorite.FavoriteCommonFunKt.showFavoriteByType(activity,
            ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), kept[0]);
      } else if (step.startsWith("translation=")) {
        // translation=session[:on]: the chat's settings open its translation language list over the
        // screen, as a chat's info screen does (on: with its translation switched on)
        String[] t = step.substring(12).split(":", 2);
        com.selnotro.atwork.infrastructure.model.Session session = com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().getSession(t[0], null);
        com.selnotro.atwork.modules.chat.fragment.IntelligentTranslationDialogFragment languages = new com.selnotro.atwork.modules.chat.fragment.IntelligentTranslationDialogFragment();
        languages.setData(com.selnotro.translate.youdao.TranslateLanguageType.TranslateLanguage.getTranslateLanguageShortName(
                com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getSessionTranslationName(app, t[0])),
            session == null ? com.selnotro.atwork.infrastructure.model.SessionType.User : session.type, t[0],
            session == null ? com.selnotro.atwork.infrastructure.support.AtworkConfig.DOMAIN_ID : session.mDomainId, t.length > 1 && "on".equals(t[1]),
            shortName -> { System.out.println("translation language: " + shortName); return kotlin.Unit.INSTANCE; });
        languages.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "IntelligentTranslationDialogFragment");
      } else if (step.equals("im=stop")) {
        com.selnotro.stub.StubServers.im().stop();
      } else if (step.equals("im=start")) {
        com.selnotro.stub.StubServers.im().start();
      } else if (step.equals("im=rotate")) {
        // the IM server gives the logged-in user's device a new secret: the one the app keeps is refused
        com.selnotro.stub.StubServers.im().rotateSecret(com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserId(app),
            com.selnotro.atwork.infrastructure.support.AtworkConfig.DEVICE_ID);
      } else if (step.startsWith("media=")) {
        // media=url:ms: a media the device can play (it lasts ms); one not named it can't decode
        String url = step.substring(6, step.lastIndexOf(':'));
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app, android.net.Uri.parse(url), null),
            new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(Integer.parseInt(step.substring(step.lastIndexOf(':') + 1)), 0));
      } else if (step.startsWith("h5=")) {
        // h5=appId (an app of the API stand-in, in the current organisation) or h5=url: that page in the H5
        // dialog over the screen (WebViewDialogFragment; no screen of this build opens the dialog itself)
        String target = step.substring(3);
        com.selnotro.atwork.infrastructure.model.WebViewControlAction action = com.selnotro.atwork.infrastructure.model.WebViewControlAction.newAction();
        if (target.contains("://")) {
          action.setUrl(target);
        } else {
          com.selnotro.atwork.infrastructure.model.app.App[] found = new com.selnotro.atwork.infrastructure.model.app.App[1];
          com.selnotro.atwork.modules.app.manager.AppManager.getInstance().queryApp(app, target,
              com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().getCurrentOrg(app),
              new com.selnotro.atwork.modules.app.manager.AppManager.GetAppFromMultiListener() {
                @Override public void onSuccess(com.selnotro.atwork.infrastructure.model.app.App a) { found[0] = a; }
                @Override public void networkFail(com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason reason) { }
              });
          for (int i = 0; i < 200 && found[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
          }
          System.out.println("app " + target + ": " + (found[0] == null ? null : found[0].mainBundle.mUrl));
          if (found[0] != null) action.setAppBundle(found[0].mainBundle);
        }
        com.selnotro.atwork.modules.chat.fragment.WebViewDialogFragment.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), action);
      } else if (step.startsWith("link=")) {
        // link=url: the user taps a link to that address in the H5 dialog's page (its web view is told as by a tap)
        String url = step.substring(5);
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
          if (!(f instanceof com.selnotro.atwork.modules.chat.fragment.WebViewDialogFragment)) continue;
          com.selnotro.atwork.modules.chat.fragment.WebViewH5Fragment h5 =
              (com.selnotro.atwork.modules.chat.fragment.WebViewH5Fragment) f.getChildFragmentManager().getFragments().get(0);
          android.webkit.WebView web = ((com.selnotro.atwork.modules.web.fragment.WebviewFragment) h5.mWorkPlusWebView).getWebView();
          boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return java.util.Collections.emptyMap(); }
          });
          System.out.println(taken ? "link taken by the app: " + url : "link stays in the page: " + url);
          if (!taken) web.loadUrl(url);
        }
      } else if (step.startsWith("input=")) {
        // input=type: the page's file input (the web engine hands it to the page's chrome client); the page prints what it gets
        String type = step.substring(6);
        pickIntent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type);
        android.webkit.WebView web = ((com.selnotro.atwork.modules.web.fragment.WebviewFragment) ((com.selnotro.atwork.modules.chat.fragment.WebViewH5Fragment)
            ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.selnotro.atwork.modules.chat.fragment.WebViewDialogFragment).findFirst().get()
                .getChildFragmentManager().getFragments().get(0)).mWorkPlusWebView).getWebView();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> System.out.println("the page got: " + (files == null ? "no file" : java.util.Arrays.toString(files))),
            new android.webkit.WebChromeClient.FileChooserParams() {
              @Override public int getMode() { return MODE_OPEN; }
              @Override public String[] getAcceptTypes() { return new String[] {type}; }
              @Override public boolean isCaptureEnabled() { return false; }
              @Override public CharSequence getTitle() { return null; }
              @Override public String getFilenameHint() { return null; }
              @Override public Intent createIntent() { return new Intent(pickIntent); }
            });
      } else if (step.startsWith("picked=")) {
        // picked=name: the system's file picker hands the screen that file of the downloads (empty: the user backs out)
        String name = step.substring(7);
        java.io.File file = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), name);
        shadowOf(activity).receiveResult(pickIntent, name.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
            name.isEmpty() ? null : new Intent().setData(android.net.Uri.fromFile(file)));
      } else if (step.startsWith("camera=")) {
        // camera=RRGGBB: the photo the camera takes is of one colour, written where the screen asked (empty: the user backs out)
        String rgb = step.substring(7);
        if (!rgb.isEmpty()) {
          java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
          for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, Integer.parseInt(rgb, 16));
          try (java.io.OutputStream out = activity.getContentResolver().openOutputStream((android.net.Uri) captureIntent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            javax.imageio.ImageIO.write(image, "png", out);
          }
        }
        shadowOf(activity).receiveResult(captureIntent, rgb.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
      } else if (step.startsWith("view=")) {
        // view=url: a link opened then, by the activity that takes it
        destroyFinished(null);
        activity = start(resolve(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(step.substring(5)))));
        continue;
      } else if (step.startsWith("start=")) {
        destroyFinished(null);
        // start=component[;KEY=value...] (string extras)
        String[] parts = step.substring(6).split(";");
        Intent started = new Intent().setComponent(ComponentName.unflattenFromString(parts[0]));
        for (int i = 1; i < parts.length; i++) {
          String[] kv = parts[i].split("=", 2);
          if (kv[1].startsWith("session:")) {
            // KEY=session:id: the chat session of that id the app keeps (a screen opened from a chat takes it)
            started.putExtra(kv[0], (android.os.Parcelable) com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().getSession(kv[1].substring(8), null));
            continue;
          }
          if (kv[1].startsWith("long:")) {
            // KEY=long:n: a number extra (a meeting id)
            started.putExtra(kv[0], Long.parseLong(kv[1].substring(5)));
            continue;
          }
          if (kv[1].startsWith("discussion:")) {
            // KEY=discussion:id: the discussion of that id the app keeps (dis-1 is the run's first)
            started.putExtra(kv[0], (android.os.Parcelable) com.selnotro.atwork.modules.discussion.manager.DiscussionManager.getInstance().queryDiscussionSync(app, kv[1].substring(11)));
            continue;
          }
          if (kv[1].startsWith("int:")) {
            started.putExtra(kv[0], Integer.parseInt(kv[1].substring(4)));
            continue;
          }
          if (kv[1].startsWith("bool:")) {
            started.putExtra(kv[0], Boolean.parseBoolean(kv[1].substring(5)));
            continue;
          }
          started.putExtra(kv[0], kv[1]);
        }
        activity = start(started);
        continue;
      }
      shadowOf(Looper.getMainLooper()).idle();
      runServices();
      toasts();
      activity = follow(activity);
      if (activity.isFinishing()) activity = uncover(activity);
      destroyFinished(activity);
      report(activity);
    }
  }

  /** The screens stopped by one started over them (until they show again). */
  private final java.util.Set<Activity> stopped = new java.util.HashSet<>();

  /** Screens by their controllers, so that finished ones end as Android ends them. */
  private final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> controllers =
      new java.util.LinkedHashMap<>();

  /** The screen a finished one uncovers (the last started that is still open), as back shows it. */
  private Activity screenBeneath(Activity finished) {
    List<Activity> open = new ArrayList<>(controllers.keySet());
    for (int i = open.size() - 1; i >= 0; i--) {
      Activity a = open.get(i);
      if (a != finished && !a.isFinishing()) {
        System.out.println("back to: " + a.getClass().getName());
        return a;
      }
    }
    return finished;
  }

  /** A finished screen pauses; the one beneath gets its result and comes back (restarted and resumed), as Android does. */
  private Activity uncover(Activity finished) throws Exception {
    Activity beneath = screenBeneath(finished);
    if (beneath == finished) return finished;
    controllers.get(finished).pause();
    deliverResult(finished, beneath);
    if (stopped.remove(beneath)) controllers.get(beneath).restart().resume();
    shadowOf(Looper.getMainLooper()).idle();
    toasts();
    return follow(beneath);
  }

  /** A screen started for a result hands it to the screen that asked, as it finishes. */
  private void deliverResult(Activity finished, Activity starter) {
    if (finished == starter) return;
    try {
      shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    } catch (RuntimeException notForResult) {
      return;
    }
    shadowOf(Looper.getMainLooper()).idle();
    toasts();
  }

  /** Runs the end of the screens that finished (their onDestroy), the current one aside. */
  private void destroyFinished(Activity current) {
    controllers.entrySet().removeIf(e -> {
      if (e.getKey() == current || !e.getKey().isFinishing()) return false;
      e.getValue().close();
      stopped.remove(e.getKey());
      return true;
    });
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Activity start(Intent intent) throws Exception {
    // a launcher alias (activity-alias) starts its target activity
    android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
        .getActivityInfo(intent.getComponent(), android.content.pm.PackageManager.MATCH_DISABLED_COMPONENTS);
    String name = info.targetActivity != null ? info.targetActivity : intent.getComponent().getClassName();
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
    System.out.println("start activity: " + cls.getName());
    // the screens it covers stop, as Android stops them (those not yet stopped)
    for (org.robolectric.android.controller.ActivityController<? extends Activity> covered : controllers.values()) {
      if (!stopped.contains(covered.get())) covered.pause().stop();
      stopped.add(covered.get());
    }
    org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
    // the capture screen's camera is the device camera stand-in (a picture taken is a small JPEG)
    if (cls == com.selnotro.atwork.modules.video.activity.VideoRecordOrTakePictureActivity.class) DeviceCamera.open(controller);
    else controller.setup();
    Activity a = controller.get();
    controllers.put(a, controller);
    shadowOf(Looper.getMainLooper()).idle();
    runServices();
    Activity next = follow(a);
    if (next == a) report(a);
    return next;
  }

  /** Follows the activities a screen starts, as the system would. */
  private Activity follow(Activity a) throws Exception {
    // every screen it started, the one on top first (a screen may start a stack of them)
    List<Intent> pending = new ArrayList<>();
    for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) pending.add(i);
    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) pending.add(i);
    pending.replaceAll(i -> i.getComponent() == null ? resolve(i) : i);
    pending.removeIf(i -> {
      if (i.getComponent() == null) System.out.println("started (no activity here): " + i);
      if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) captureIntent = i;
      return i.getComponent() == null;
    });
    if (pending.isEmpty()) {
      return a;
    }
    if (a.isFinishing()) System.out.println("finished: " + a.getClass().getName());
    else report(a);
    for (int i = pending.size() - 1; i > 0; i--) {
      start(pending.get(i));
    }
    return start(pending.get(0));
  }

  private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
  private int serviceStarts;

  /** Runs the services the app started, as the system would: created once, then each start command. */
  @SuppressWarnings("unchecked")
  private void runServices() throws Exception {
    for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      String name = i.getComponent().getClassName();
      org.robolectric.android.controller.ServiceController<? extends android.app.Service> controller = services.get(name);
      if (controller == null) {
        controller = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), i).create();
        services.put(name, controller);
      }
      controller.withIntent(i).startCommand(0, ++serviceStarts);
    }
  }

  /** The app's activity that takes an implicit intent (as the system picks it), the intent as it is when none does. */
  private static Intent resolve(Intent intent) {
    android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
    if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) return intent;
    return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
  }

  /** Logs the user in as the app keeps a login, with a session the API stand-in knows. */
  /** The device is online as a phone on Wi-Fi reports it: its network has internet access, validated. */
  public static void deviceOnline(Application app) {
    android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
    android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
    shadowOf(caps).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
  }

  private static void logIn(Application app, String userId) {
    String token = "launch-" + userId;
    com.selnotro.stub.StubServers.api().sessions.put(token, new com.selnotro.stub.ApiStub.Session(userId,
        com.selnotro.atwork.infrastructure.support.AtworkConfig.getDeviceId(), com.selnotro.atwork.infrastructure.support.AtworkConfig.DOMAIN_ID));
    com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().updateLoginUser(app, userId, userId, token);
    // the user's profile, as the login fetched and kept it
    com.selnotro.atwork.modules.contact.service.UserManager.queryLoginUserSync(app);
    // the domain's settings, as the login fetched and kept them
    com.selnotro.atwork.infrastructure.manager.DomainSettingsManager.getInstance().requestDomainSettingsSync(app);
    System.out.println("logged in: " + userId);
  }

  private static View find(Activity a, View root, String key) {
    if (key.contains("/")) {
      // parent_id/child_id (or /n, the parent's n-th child): the view inside that parent (e.g. one of two forms with the same views)
      View v = root;
      for (String part : key.split("/")) v = part.matches("\\d+") ? ((android.view.ViewGroup) v).getChildAt(Integer.parseInt(part)) : find(a, v, part);
      return v;
    }
    if (key.startsWith("text:")) {
      View v = findText(root, key.substring(5).replace('_', ' '));
      if (v == null) throw new IllegalArgumentException("no view shows " + key);
      return v;
    }
    // id#n: the nth shown view of several that share the id (e.g. the rows of a list)
    int nth = key.contains("#") ? Integer.parseInt(key.substring(key.indexOf('#') + 1)) : 1;
    if (key.contains("#")) key = key.substring(0, key.indexOf('#'));
    int id = a.getResources().getIdentifier(key, "id", a.getPackageName());
    // a shown view first (a hidden one of the same id, e.g. in a list's other rows, is not what the user taps)
    java.util.List<View> shown = new java.util.ArrayList<>();
    if (id != 0) findShown(root, id, shown);
    View v = shown.size() >= nth ? shown.get(nth - 1) : null;
    if (v == null && id != 0 && nth == 1) v = root.findViewById(id);
    if (v == null) throw new IllegalArgumentException("no view with id " + key + (nth > 1 ? " #" + nth : ""));
    return v;
  }

  private static void findShown(View v, int id, java.util.List<View> found) {
    if (v.getVisibility() != View.VISIBLE) return;
    // laid out but off the screen (e.g. a pager's page beside the current one)
    if (v.getWidth() > 0 && !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
    if (v.getId() == id) found.add(v);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) findShown(g.getChildAt(i), id, found);
    }
  }

  private static View findText(View v, String text) {
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
      View c = v;
      while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
      return c != null && c.isClickable() ? c : v;
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View f = findText(g.getChildAt(i), text);
        if (f != null) return f;
      }
    }
    return null;
  }

  /** The dialog that shows on top of the current screen (not one of a screen beneath), if any. */
  private static Dialog showingDialog(Activity activity) {
    java.util.List<Dialog> open = showingDialogs(activity);
    return open.isEmpty() ? null : open.get(open.size() - 1);
  }

  /** Every dialog open on the current screen, the topmost last. */
  private static java.util.List<Dialog> showingDialogs(Activity activity) {
    java.util.List<Dialog> open = new java.util.ArrayList<>();
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      boolean own = dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity;
      if (own && dialog.isShowing() && !open.contains(dialog)) open.add(dialog);
    }
    return open;
  }

  private String launcherIcon;
  /** The pop-up menu that shows on top of the current screen, if any. */
  private static android.widget.PopupWindow showingPopup() {
    android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    return popup != null && popup.isShowing() ? popup : null;
  }

  private void report(Activity activity) throws Exception {
    // the launcher entry in use (an icon switch enables another activity-alias)
    Intent launcher = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
    String icon = launcher == null ? "none" : launcher.getComponent().getClassName();
    if (!icon.equals(launcherIcon)) System.out.println("launcher: " + (launcherIcon = icon));
    System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
    View decor = activity.getWindow().getDecorView();
    dump(decor, "  ");
    snapshot(decor, activity.getClass().getSimpleName());
    Dialog dialog = showingDialog(activity);
    for (Dialog open : showingDialogs(activity)) {
      System.out.println("dialog: " + open.getClass().getName());
      View dialogDecor = open.getWindow().getDecorView();
      dump(dialogDecor, "  ");
      snapshot(dialogDecor, activity.getClass().getSimpleName() + "-dialog");
    }
    android.widget.PopupWindow popup = showingPopup();
    if (dialog == null && popup != null) {
      System.out.println("pop-up: " + popup.getClass().getName());
      dump(popup.getContentView(), "  ");
    }
  }

  private void snapshot(View decor, String name) throws Exception {
    if (decor.getWidth() == 0 || decor.getHeight() == 0) return;
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    File dir = new File(System.getProperty("launch.screenshotDir", "target/screenshots"));
    dir.mkdirs();
    File png = new File(dir, String.format("%02d-%s.png", ++shot, name));
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot: " + png);
  }

  private static void dump(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = "";
    if (v.getId() != View.NO_ID) {
      try {
        id = " @" + v.getResources().getResourceEntryName(v.getId());
      } catch (RuntimeException e) {
        id = String.format(" (0x%08x)", v.getId());
      }
    }
    String text = "";
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      CharSequence h = v instanceof EditText ? ((EditText) v).getHint() : null;
      text = " \"" + t + "\"" + (h != null && t.length() == 0 ? " hint \"" + h + "\"" : "");
      // a switch or check box shows its state
      if (v instanceof android.widget.CompoundButton) text += ((android.widget.CompoundButton) v).isChecked() ? " on" : " off";
    }
    if (v instanceof android.webkit.WebView) {
      text = " url \"" + shadowOf((android.webkit.WebView) v).getLastLoadedUrl() + "\"";
    }
    System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }


  private int toastsShown;
  /** The notifications printed so far (a notification posted again is a new one). */
  private final java.util.Set<android.app.Notification> notificationsShown = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

  /** Prints the latest toast when one was shown since the last step, and each notification posted since ("title: text"). */
  private void toasts() {
    int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    if (shown > toastsShown) {
      System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    toastsShown = shown;
    for (android.app.Notification n : shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
      if (notificationsShown.add(n)) {
        System.out.println("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
      }
    }
  }

  /** "code@purpose@principal": the security code the stand-in last "sent" to the principal; else the text. */
  /** A PNG picture of one colour kept in the media stand-in as the user's; its media id. */
  public static String picture(String user, String rgb) throws java.io.IOException {
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, Integer.parseInt(rgb, 16));
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    javax.imageio.ImageIO.write(image, "png", png);
    return com.selnotro.stub.StubServers.api().part(com.selnotro.stub.MediaEndpoints.class).add(rgb + ".png", user, png.toByteArray()).id;
  }

  /** A finger dragging across the view's middle (towards its left edge when left), as touches. */
  public static void swipe(View view, boolean left) {
    float y = view.getHeight() / 2f, from = view.getWidth() * (left ? 0.9f : 0.1f), to = view.getWidth() * (left ? 0.1f : 0.9f);
    long start = android.os.SystemClock.uptimeMillis();
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
    for (int i = 1; i <= 10; i++) {
      view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 10, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
    }
    view.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + 110, android.view.MotionEvent.ACTION_UP, to, y, 0));
  }

  private static String delivered(String text) throws Exception {
    if (!text.startsWith("code@")) return text;
    String[] parts = text.split("@", 3);
    Object codes = Class.forName("com.selnotro.stub.StubServers").getMethod("codes").invoke(null);
    Object code = codes.getClass().getMethod("lastCode", String.class, String.class).invoke(codes, parts[1], parts[2]);
    return code == null ? "" : (String) code;
  }

  /** Starts the stand-in servers of stubs/server, when the build holds them. */
  private static void startStubServers() throws Exception {
    try {
      Class<?> c = Class.forName("com.selnotro.stub.StubServers");
      c.getMethod("startAll").invoke(null);
    } catch (ClassNotFoundException none) {
      // no stand-in server yet
    }
  }
}
