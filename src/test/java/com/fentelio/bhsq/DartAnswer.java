/*
 * Records the platform side's reply to a single channel call. call passes itself as the reply
 * target and returns itself, and the tests read its fields right after call returns. answered
 * tells whether a reply came at all, since a success with null leaves value null.
 */
package com.fentelio.bhsq;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * What the platform side answered to a call sent as Dart would send it.
 */
public final class DartAnswer implements MethodChannel.Result {
    public Object value;
    public String errorCode;
    public String errorMessage;
    public boolean answered;
    public boolean notImplemented;

    public static DartAnswer call(DartExecutor dart, String channel, String method, Object arguments) {
        DartAnswer answer = new DartAnswer();
        dart.dartCall(channel, method, arguments, answer);
        return answer;
    }

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        answered = true;
        errorCode = code;
        errorMessage = message;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }
}
