/*
 * Wraps a camera preview and RTMP publisher as a Flutter platform view, driven from Dart over a
 * method channel of its own. Dart calls arrive in onMethodCall, which starts or pauses publishing,
 * switches cameras, changes quality or requests permissions, and replies "ok". The publisher
 * reports connection, recording, encoding and network events through listener callbacks, which
 * this class forwards to Dart on the same channel. The recording flag is the only publish state
 * kept here, and it gates start and pause.
 */
package io.github.dalvenex.flutterrtmppublisher

import android.Manifest
import android.hardware.Camera
import android.os.Build
import android.view.View

import com.github.faucamp.simplertmp.RtmpHandler

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.platform.PlatformView

import java.io.IOException
import java.net.SocketException

import net.ossrs.yasea.SrsCameraView
import net.ossrs.yasea.SrsEncodeHandler
import net.ossrs.yasea.SrsPublisher
import net.ossrs.yasea.SrsRecordHandler

internal class RTMPView : PlatformView, MethodChannel.MethodCallHandler, RtmpHandler.RtmpListener ,SrsRecordHandler.SrsRecordListener,SrsEncodeHandler.SrsEncodeListener{


    private lateinit var methodChannel: MethodChannel
    private val registrar: PluginRegistry.Registrar


    private lateinit var rtmpUrl:String
    /**
     * True between a start and the next pause; startPublish does nothing while it is set, and
     * pause does nothing while it is clear.
     */
    private var recording=false
    private lateinit var view:SrsCameraView
    private lateinit var publisher:SrsPublisher


    internal constructor(registrar:PluginRegistry.Registrar,id:Int){
        this.registrar = registrar
        // The channel name carries the view id, so id 3 gives "rtmpPublisher/view_3" and each view
        // instance talks to Dart on its own channel.
        methodChannel=MethodChannel(registrar.messenger(),"rtmpPublisher/view_$id")
        methodChannel.setMethodCallHandler(this)

        view = SrsCameraView(registrar.activeContext())

        publisher = SrsPublisher(view)
        // The three handlers are attached before startCamera, so events from starting the camera
        // or from later publishing already reach this object's listener methods.
        publisher.setEncodeHandler(SrsEncodeHandler(this))
        publisher.setRtmpHandler(RtmpHandler(this))
        publisher.setRecordHandler(SrsRecordHandler(this))
        publisher.setPreviewResolution(1280, 720)
        // Output is 720 wide by 1280 high, while the preview is 1280 wide by 720 high.
        publisher.setOutputResolution(720, 1280)
        publisher.setVideoHDMode()
        publisher.startCamera()
    }

    /**
     * Asks only on API 23 and above, where runtime permissions exist; the request uses code 100,
     * and Dart gets its reply without waiting for the user's answer.
     */
    private fun getPermission(){
        if (Build.VERSION.SDK_INT >= 23) {
            val cameraPermission = Manifest.permission.CAMERA
            val internetPermission = Manifest.permission.INTERNET
            val audioPermission=Manifest.permission.RECORD_AUDIO
            val storagePermission= Manifest.permission.WRITE_EXTERNAL_STORAGE
            val permissionList=arrayOf(cameraPermission,internetPermission,audioPermission,storagePermission)
            registrar.activity().requestPermissions(permissionList,100)
        }
    }

    override fun getView(): View {
        return view
    }

    /**
     * rtmpUrl must be set first; onMethodCall assigns it just before calling this.
     */
    private fun startPublish(){
        if (recording) {
            return
        }
        publisher.startPublish(rtmpUrl)
        publisher.startCamera()
        recording = true
    }

    private fun pause() {
        if (!recording) {
            return
        }
        publisher.pausePublish()
        recording = false
    }

    /**
     * Steps to the next camera index and wraps around: with two cameras, id 1 becomes (1 + 1) % 2
     * = 0.
     */
    private fun switchCameraFace(){
        publisher.switchCameraFace((publisher.cameraId + 1) % Camera.getNumberOfCameras())
    }


    override fun dispose() {
        publisher.stopEncode();
        publisher.stopAudio();
        publisher.stopCamera();
        publisher.stopPublish();
        publisher.stopRecord();
        // The handler is detached last, so no further Dart calls reach a publisher that has
        // already been stopped.
        methodChannel.setMethodCallHandler(null)
    }

    /**
     * Method names are matched ignoring case, so "Start" and "START" both start publishing.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method.equals("start",ignoreCase = true)){
            val arguments=call.arguments
            if(arguments==null){
                result.error("rtmpUrl can not be empty",null,null)
                return
            }else{
                // Any non-null argument is turned into text with toString and used as the URL.
                rtmpUrl=arguments.toString()
                startPublish()
                result.success("ok")
            }
        }else if (call.method.equals("pause",ignoreCase = true)){
            pause()
            result.success("ok")
        }else if (call.method.equals("camera",ignoreCase = true)){
            switchCameraFace()
            result.success("ok")
        }else if (call.method.equals("quality",ignoreCase = true)){
            // 1流畅 2 高清
            if (call.arguments==1){
                // The argument is compared by value with the integers 1 and 2; any other value
                // leaves the mode unchanged but still replies "ok".
                publisher.setVideoSmoothMode()
            }else if (call.arguments==2){
                publisher.setVideoHDMode()
            }
            result.success("ok")
        }else if (call.method.equals("initPermission",ignoreCase = true)) {
            getPermission()
            result.success("ok")
        }
    }

    override fun onRtmpConnected(url: String?) {
        methodChannel.invokeMethod("onRtmpConnected",url)
    }

    override fun onRtmpConnecting(url: String?) {
        methodChannel.invokeMethod("onRtmpConnecting",url)
    }

    /**
     * Each exception callback sends "onRtmpError" with the exception message plus a suffix naming
     * the source; a null exception or message puts the text "null" at the front.
     */
    override fun onRtmpIllegalStateException(e: IllegalStateException?) {
        methodChannel.invokeMethod("onRtmpError","${e?.message},推流参数异常")
    }

    override fun onRtmpIOException(e: IOException?) {
        methodChannel.invokeMethod("onRtmpError","${e?.message},推流异常")
    }

    /**
     * Bitrate, frame rate and streaming notifications are received, but nothing is sent to Dart.
     */
    override fun onRtmpAudioBitrateChanged(bitrate: Double) {
        return
    }
    override fun onRtmpStopped() {
        methodChannel.invokeMethod("onRtmpStopped",null)
    }


    override fun onRtmpSocketException(e: SocketException?) {
        methodChannel.invokeMethod("onRtmpError","${e?.message},推流已关闭异常")
    }
    override fun onRtmpIllegalArgumentException(e: IllegalArgumentException?) {
        methodChannel.invokeMethod("onRtmpError","${e?.message},推流参数异常")
    }


    override fun onRtmpVideoBitrateChanged(bitrate: Double) {
        return
    }

    override fun onRtmpVideoFpsChanged(fps: Double) {
        return
    }
    override fun onRtmpAudioStreaming() {
        return
    }
    override fun onRtmpVideoStreaming() {
        return

    }
    override fun onRtmpDisconnected() {
        methodChannel.invokeMethod("onRtmpDisconnected",null)
    }
    /**
     * Recording errors share the "onRtmpError" method, while recording start, pause, resume and
     * finish each have their own Dart method, carrying the file path where one is given.
     */
    override fun onRecordIOException(e: IOException?) {
        methodChannel.invokeMethod("onRtmpError","${e?.message},保存异常")
    }
    override fun onRecordIllegalArgumentException(e: IllegalArgumentException?) {
        methodChannel.invokeMethod("onRtmpError","${e?.message},保存参数异常")
    }
    override fun onRecordFinished(path: String?) {
        methodChannel.invokeMethod("onRecordFinished",path)
    }
    override fun onRecordPause() {
        methodChannel.invokeMethod("onRecordPause",null)
    }
    override fun onRecordResume() {
        methodChannel.invokeMethod("onRecordResume",null)
    }
    override fun onRecordStarted(path: String?) {
        methodChannel.invokeMethod("onRecordStarted",path)
    }
    override fun onEncodeIllegalArgumentException(e: IllegalArgumentException?) {
        methodChannel.invokeMethod("onRtmpError","${e?.message},编码参数异常")
    }
    /**
     * A weak network is reported as an error through "onRtmpError", but its recovery goes to the
     * separate "onNetworkResume" method.
     */
    override fun onNetworkWeak() {
        methodChannel.invokeMethod("onRtmpError","onNetworkWeak,网络异常，请查看")
    }
    override fun onNetworkResume() {
        methodChannel.invokeMethod("onNetworkResume",null)
    }
 }
