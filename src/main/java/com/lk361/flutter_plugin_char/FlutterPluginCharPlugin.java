/*
 * Shares images into other installed apps and opens a chat in one of them, on request from Dart
 * over the "flutter_plugin_char" channel. A moreShare call first clears old share files from the
 * cache. A background thread then downloads each URL to a PNG in the cache. Once every item
 * succeeds, it posts two messages to the handler: a url/path/uri report that goes back to Dart as
 * reportError, then the share itself, whose target the type field picks. The channel is static so
 * every instance reaches it, and it is null after detach.
 */
package com.lk361.flutter_plugin_char;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.annotation.NonNull;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FlutterPluginCharPlugin implements FlutterPlugin, MethodCallHandler {
  /**
   * One channel for all instances: the engine-built instance creates it, and the context-holding
   * instance it registers uses it. onDetachedFromEngine sets it to null, and the handler checks
   * for that before reporting.
   */
  private static MethodChannel channel;
  private Context context;
  /**
   * Set by each moreShare call; when true, isWeixinAvilible skips its package scan.
   */
  private boolean installedWX =false;
  private String IMAGE_NAME = "lk_share";
  /**
   * Share target from the last moreShare: 1, 2 or 3 selects shareWeQQ, shareWeChare or
   * shareWeChareP in the handler.
   */
  private int type;
  /**
   * Built without a looper argument, so it handles messages on the looper of the thread that
   * constructs the plugin. Channel calls, toasts and activity starts therefore happen there, not
   * on the download thread.
   */
  private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // what 100 carries the report string. Any other what carries a finished Uri list, and the
      // branch below reads the type field as it is when handled, not msg.what.
      if(msg.what==100){
        if(channel!=null) {
          System.out.println("==========dddddd inv");
          channel.invokeMethod("reportError", (String) msg.obj);
        }
      }else{
        if(type==1){
          if(!isQQClientAvailable()) {
            Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
            return;
          }
          shareWeQQ((ArrayList<Uri>)msg.obj);
        }else if(type==2){
          if(!isWeixinAvilible()){
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
          }
          shareWeChare((ArrayList<Uri>)msg.obj);
        }else if(type==3){
          if(!isWeixinAvilible()){
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
          }
          shareWeChareP((ArrayList<Uri>)msg.obj);
        }
      }

    }
  };

  /**
   * The engine creates this instance; it only sets up the channel and hands calls to a second
   * instance built with a context.
   */
  public FlutterPluginCharPlugin() {
  }

  private FlutterPluginCharPlugin(Context context) {
    this.context = context;
    initShare();
  }

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "flutter_plugin_char");
    // With the application context, getPermission does nothing, and starting an activity needs
    // FLAG_ACTIVITY_NEW_TASK.
    channel.setMethodCallHandler(new FlutterPluginCharPlugin(flutterPluginBinding.getApplicationContext()));
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    if (call.method.equals("moreShare")) {
      // Files from earlier shares are removed before the new files are created under fresh names.
      cleanFile();
      List imageList = Arrays.asList(call.argument("image").toString().replace("{","").replace("}","").split(","));
      type = call.argument("type");
      installedWX = call.argument("install");
      getImageList(imageList);
      // Answers at once; the share happens later, and its outcome reaches Dart only through the
      // reportError call.
      result.success(true);
    } else if (call.method.equals("openQQ")) {
      openQQService(call.arguments.toString());
      result.success(true);
    } else if (call.method.equals("initPermission")) {
      getPermission();
      result.success(true);
    } else {
      result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    channel = null;
    System.out.println("========= PluginCharPlugin onDetachedFromEngine ");

  }

  // Registration for the legacy (v1) embedding.
  public static void  registerWith(Registrar registrar) {
    channel = new MethodChannel(registrar.messenger(), "flutter_plugin_char");
    // Here the context is the activity, so initPermission can request permissions.
    channel.setMethodCallHandler(new FlutterPluginCharPlugin(registrar.activity()));
  }

  /**
   * Deletes cache files with the prefix and .png suffix that createStableImageFile uses. A null
   * cache dir or an empty listing leaves nothing to do.
   */
  private void cleanFile(){
    File file = context.getCacheDir();
    if (file == null) return;
    String[] children = file.list();
    if (children != null && children.length > 0) {
      for (String s : children) {
        if (s.startsWith(IMAGE_NAME) && s.endsWith(".png")) {
          new File(file.getAbsolutePath(), s).delete();
        }
      }
    }
  }

  private void initShare(){
    if (Build.VERSION.SDK_INT >= 24) {
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      StrictMode.setVmPolicy(builder.build());
      builder.detectFileUriExposure();
    }
  }

  private void getPermission(){
    // Attached through the engine, the context is the application, which cannot ask.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
      String[] mPermissionList = new String[]{Manifest.permission.INTERNET
              , Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECORD_AUDIO
              , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
              , Manifest.permission.GET_TASKS, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, Manifest.permission.WAKE_LOCK};
      ((Activity) context).requestPermissions(mPermissionList, 100);
    }
  }

  private void openQQService(String qqNumber) {
    if (isQQClientAvailable()) {
      // The argument text goes unchanged into the uin parameter. The isValidIntent check skips
      // startActivity when no activity resolves the URL.
      String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (isValidIntent(context, intent)) context.startActivity(intent);
    } else {
      Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * True when the package manager resolves at least one activity for the intent.
   */
  private boolean isValidIntent(Context context, Intent intent) {
    List activities = context.getPackageManager().queryIntentActivities(intent, 0);
    return !activities.isEmpty();
  }

  private void  getImageList(final List imagePathList){
    // Each call starts its own thread, so two moreShare calls can overlap. Each keeps its own
    // lists, but both share the type field.
    new Thread(new Runnable() {
      @Override
      public void run() {
        ArrayList<Uri> imageShareList = new ArrayList<Uri>();
        ArrayList<HashMap<String,String>> errorMap = new ArrayList<HashMap<String,String>>();
        for (int i = 0; i < imagePathList.size(); i++) {
          try {
            // Any exception for an item is logged and that item is skipped. This covers network
            // errors, a null bitmap from a failed decode, and a failed file write.
            File imageFile = createStableImageFile(i);
            URL url = new URL(imagePathList.get(i).toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
            conn.disconnect();
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG,100, outputStream);
            outputStream.flush();
            outputStream.close();
            bitmap.recycle();
            Uri takeUri = FileProviderUtil.getUriFromFile(context, imageFile);
            imageShareList.add(takeUri);
            HashMap<String,String> map = new HashMap<>();
            errorMap.add(map);
            map.put("url",imagePathList.get(i).toString());
            map.put("path",imageFile.getAbsolutePath());
            map.put("uri",takeUri.toString());
            // The count matches the total only after the last item, and only if none failed. With
            // three URLs and one failure, the size stays at 2 against 3, and neither message is
            // sent.
            if(imageShareList.size()==imagePathList.size()){
              // Posted before the share message, so Dart receives the url/path/uri list first.
              reportError(errorMap);
              Message message = new Message();
              message.what = type;
              message.obj = imageShareList;
              handler.sendMessage(message);
            }
          } catch (Exception e) {
            Log.e("error  -----", e.getMessage());
          }
        }
      }
    }).start();
  }

  private void reportError(ArrayList<HashMap<String, String>> errorMap){
    System.out.println("==========dddddd "+ errorMap.toString());
    Message message = new Message();
    message.what = 100;
    // The whole list goes as one toString text under what 100, which the handler routes to
    // reportError.
    message.obj = errorMap.toString();
    handler.sendMessage(message);
  }
  private File createStableImageFile(int index) {
    // Index 2 at time 1234 gives lk_share21234.png; the time part keeps names from repeating
    // across calls.
    String imageName = IMAGE_NAME +index+System.currentTimeMillis()+".png";
    File storageDir = context.getCacheDir();
    File imageFile = new File(storageDir, imageName);
    if (imageFile.exists()) {
      imageFile.delete();
    }
    return imageFile;
  }

  /**
   * Scans every installed package for com.tencent.mobileqq; a null list counts as not installed.
   */
  private boolean isQQClientAvailable() {
    final PackageManager packageManager = context.getPackageManager();
    List packageList = packageManager.getInstalledPackages(0);
    if (packageList != null) {
      for (int i = 0; i < packageList.size(); i++) {
        PackageInfo info = (PackageInfo) packageList.get(i);
        if (info.packageName.equals("com.tencent.mobileqq")) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isWeixinAvilible() {
    System.out.println("=========isWeixinAvilible installedWX = "+installedWX);
    // The install flag from Dart wins; otherwise the same scan looks for com.tencent.mm.
    if(installedWX){
      return true;
    }
    final PackageManager packageManager = context.getPackageManager();
    List packageList = packageManager.getInstalledPackages(0);
    if (packageList != null) {
      for (int i = 0; i < packageList.size(); i++) {
        PackageInfo info = (PackageInfo) packageList.get(i);
        if (info.packageName.equals("com.tencent.mm")) {
          return true;
        }
      }
    }
    return false;
  }

  private void shareWeChareP(ArrayList<Uri> uri){
    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    shareIntent.setType("image/*");
    ComponentName comp = new ComponentName("com.tencent.mm"
            , "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    // NEW_TASK allows starting from a non-activity context, and the read grant lets the target
    // open the cache-file Uris.
    shareIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    shareIntent.setComponent(comp);
    // Below 1380, by the version code FileProviderUtil reports, every Uri is sent with
    // SEND_MULTIPLE. Otherwise the action becomes SEND and only the first image is passed.
    if(FileProviderUtil.getVersionCode(context, "com.tencent.mm")<1380){
      shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
      shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
    }else{
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.putExtra(Intent.EXTRA_STREAM,uri.get(0));
    }
    context.startActivity(shareIntent);
  }

  private void shareWeChare(ArrayList<Uri> uri){
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/*");
    ComponentName comp = new ComponentName("com.tencent.mm"
            , "com.tencent.mm.ui.tools.ShareImgUI");
    shareIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    shareIntent.setComponent(comp);
    // Only the first downloaded image is shared.
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri.get(0));
    context.startActivity(shareIntent);
  }

  private void shareWeQQ(ArrayList<Uri> uri){
    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
    shareIntent.setType("image/*");
    ComponentName comp = new ComponentName("com.tencent.mobileqq"
            , "com.tencent.mobileqq.activity.JumpActivity");
    shareIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    shareIntent.setComponent(comp);
    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);
    shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
    context.startActivity(shareIntent);
  }
}
