// Stand-in for the Flutter engine's DartExecutor (the engine is not served). It is the Dart side
// of every channel: a caller sends a call on a channel and gets the reply, and every call the
// plug-ins send to Dart is kept, in order, as "<channel> <method> <args as JSON>".
package io.flutter.embedding.engine.dart;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    public final List<String> toDart = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments) {
        toDart.add(channel + " " + method + " " + JSON.toJSONString(arguments));
    }

    /** Dart side: sends a call on a channel; the reply arrives in the returned Reply. */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        send(channel, method, arguments, reply);
        return reply;
    }

    public void send(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
    }

    /** A call's reply: kind is "reply", "error" or "notImplemented" once answered. */
    public static class Reply implements MethodChannel.Result {
        public volatile String kind;
        public volatile Object value;

        private synchronized void submit(String kind, Object value) {
            if (this.kind != null) {
                throw new IllegalStateException("Reply already submitted");
            }
            this.value = value;
            this.kind = kind;
        }

        @Override
        public void success(Object result) {
            submit("reply", result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            submit("error", errorCode + (errorMessage == null ? "" : ": " + errorMessage));
        }

        @Override
        public void notImplemented() {
            submit("notImplemented", null);
        }

        @Override
        public String toString() {
            return kind == null ? "no reply" : kind + ("reply".equals(kind) ? " " + JSON.toJSONString(value) : value == null ? "" : " " + value);
        }
    }
}
