/*
 * Installs a replacement Instrumentation at application start so that exceptions the framework
 * passes to Instrumentation.onException can be intercepted. onCreate reaches the current
 * ActivityThread through reflection and overwrites its mInstrumentation field with a
 * MyInstrumentation instance. The inner handler class can turn a throwable into stack trace text.
 */
package com.lk361.erp;

import android.app.Instrumentation;
import android.os.Build;

import io.flutter.Log;
import io.flutter.app.FlutterApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ERPApplication extends FlutterApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        setMyInstrumentation();
    }

    /**
     * 替换系统api
     */
    private void setMyInstrumentation() {
        try {
            MyInstrumentation myInstrumentation = new MyInstrumentation();
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object activityThread = currentActivityThread.invoke(null);
            //获取系统的Instrumentation
            Field mInstrumentation = activityThread.getClass().getDeclaredField("mInstrumentation");
            mInstrumentation.setAccessible(true);
            //给系统的Instrumentation赋值为自己声明的myInstrumentation
            mInstrumentation.set(activityThread, myInstrumentation);
        } catch (Exception e) {
            // Any reflection failure, such as a missing method or field, is printed and ignored,
            // leaving the system Instrumentation in place.
            e.printStackTrace();
        }
    }

    class MyInstrumentation extends Instrumentation {

        @Override
        public boolean onException(Object obj, Throwable e) {
            boolean tag = false;
            if (Build.VERSION.SDK_INT >= 24) {
                Log.i("ERPApplication", "MyInstrumentation  onException " + obj);
                //在这里处理拦截异常
                if (e.toString().contains("DeadSystemException")) {
                    tag = true;
                } else {
                    tag = super.onException(obj, e);
                }
            }

            return tag;
        }

    }

    public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            getStackTraceInfo(e);
        }

        private void uploadException(String stackTrace) {
            UploadContent content = new UploadContent();
            content.AddParams("type", "Crash");
            content.Upload(true);
        }

        /**
         * 获取异常的堆栈信息
         */
        private String getStackTraceInfo(final Throwable throwable) {
            // printStackTrace writes the throwable with its causes and suppressed exceptions into
            // the StringWriter; if that throws, an empty string is returned instead.
            PrintWriter pw = null;
            String trace = "";
            try {
                Writer writer = new StringWriter();
                pw = new PrintWriter(writer);
                throwable.printStackTrace(pw);
                pw.close();
                trace = writer.toString();
            } catch (Exception e) {
                trace = "";
            }
            return trace;
        }

    }
}
