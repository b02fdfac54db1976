/*
 * Connects the Flutter engine to the app both ways. configureFlutterEngine registers plug-ins and
 * opens the channel, whose handler maps each method name to a MyApplication call or to a file
 * intent from FileIntentFactory started through IntentLauncher. Launch and relaunch intents pass
 * through handlePushClick, which pushes the chosen extras to Dart over that channel, so the
 * channel must exist first.
 */
package com.fentelio.bhsq;

import android.content.Intent;
import android.os.Bundle;

import app.share.AcademyFileAction;
import app.share.FileIntentFactory;
import app.share.IntentLauncher;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

/**
 * The Flutter host activity. Its channel gives Dart the application's notification, conversation and owner
 * calls and the academy file actions, and hands Dart the extras of a tapped push.
 */
public class MainActivity extends FlutterActivity {
    /**
     * Dart must use this exact channel name, as the tests do.
     */
    public static final String CHANNEL = "com.fentelio.bhsq/app";
    /**
     * Only these extras reach Dart on a push click.
     */
    private static final String[] PUSH_EXTRA_KEYS = {
            MyApplication.PUSH_EXT_KEY,
            MyApplication.PUSH_USER_ID_KEY,
            MyApplication.PUSH_GROUP_ID_KEY,
            MyApplication.PUSH_CONVERSATION_ID_KEY,
            MyApplication.PUSH_MESSAGE_ID_KEY
    };

    private MethodChannel channel;

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        channel = new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL);
        channel.setMethodCallHandler(this::onMethodCall);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate attaches the engine and runs configureFlutterEngine, so channel is set
        // before handlePushClick uses it.
        super.onCreate(savedInstanceState);
        handlePushClick(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent; without it getIntent would still return
        // the one the activity was created with.
        setIntent(intent);
        handlePushClick(intent);
    }

    private void handlePushClick(Intent intent) {
        // A normal launch has another action and sends nothing to Dart.
        if (intent == null || !MyApplication.FOREGROUND_CLICK_ACTION.equals(intent.getAction())) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        for (String key : PUSH_EXTRA_KEYS) {
            // Keys absent from the intent are left out of the map rather than sent as null.
            if (intent.hasExtra(key)) {
                extras.put(key, intent.getStringExtra(key));
            }
        }
        // No result callback is passed, so whatever Dart replies is ignored.
        channel.invokeMethod("onNotificationClicked", extras);
    }

    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        MyApplication app = (MyApplication) getApplication();
        switch (call.method) {
            case "getNotificationChannelStatus":
                result.success(app.getNotificationChannelStatus());
                break;
            case "setActiveConversationId":
                app.setActiveConversationId(call.argument("conversationId"));
                result.success(null);
                break;
            case "clearActiveConversation":
                app.clearActiveConversation(call.argument("conversationId"));
                result.success(null);
                break;
            case "getActiveConversationId":
                result.success(app.getActiveConversationId());
                break;
            case "bindOwner":
                app.bindOwner(call.argument("ownerId"));
                result.success(null);
                break;
            case "clearOwner":
                app.clearOwner(call.argument("ownerId"));
                result.success(null);
                break;
            case "latestDeliveredRevision":
                result.success(app.latestDeliveredRevision(call.argument("ownerId"), call.argument("conversationId")));
                break;
            case "clearDeliveredChatNotifications":
                // Dart integers arrive as Integer or Long depending on their size, so the value is
                // read as Number; the argument must be present.
                Number maxRevision = call.argument("maxRevision");
                result.success(app.clearDeliveredChatNotifications(
                        call.argument("ownerId"), call.argument("conversationId"), maxRevision.longValue()));
                break;
            case "openAcademyFile":
                result.success(startAcademyFile(call.arguments, false));
                break;
            case "shareAcademyFile":
                result.success(startAcademyFile(call.arguments, true));
                break;
            case "openDownloads":
                // The status is opened on success; the launcher test lists no_handler,
                // permission_denied and failed for the other outcomes.
                result.success(IntentLauncher.startWithStatus(
                        FileIntentFactory.INSTANCE.createDownloadsIntent(), "opened", this::launch,
                        IntentLauncher::ignoreFailure));
                break;
            default:
                result.notImplemented();
        }
    }

    private String startAcademyFile(Object arguments, boolean share) {
        FileIntentFactory factory = FileIntentFactory.INSTANCE;
        AcademyFileAction action = factory.fromMap(arguments, uri -> getContentResolver().getType(uri));
        // fromMap gives null for input it rejects, such as a file URI or an empty one, and Dart
        // gets invalid_file.
        if (action == null) {
            return "invalid_file";
        }
        // Sharing wraps the send intent in a chooser titled from the action; opening uses a plain
        // view intent.
        Intent intent = share
                ? factory.createChooser(factory.createSendIntent(action), action.displayName)
                : factory.createViewIntent(action);
        return IntentLauncher.startWithStatus(intent, share ? "shared" : "opened", this::launch,
                IntentLauncher::ignoreFailure);
    }

    /**
     * Adapts startActivity to the Kotlin function IntentLauncher takes; its exceptions become the
     * launcher's status.
     */
    private Unit launch(Intent intent) {
        startActivity(intent);
        return Unit.INSTANCE;
    }
}
