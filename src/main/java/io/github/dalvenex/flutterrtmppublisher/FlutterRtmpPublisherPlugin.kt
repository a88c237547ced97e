/*
 * Registers a platform-view factory under the view type "rtmpPublisher/view"; for each view
 * Flutter asks for, the factory builds an RTMPView.
 */
package io.github.dalvenex.flutterrtmppublisher

import android.content.Context

import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class FlutterRtmpPublisherPlugin {
    companion object {
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            registrar.platformViewRegistry().registerViewFactory("rtmpPublisher/view", RTMPViewFactory(registrar))
        }
    }
}

internal class RTMPViewFactory(private val registrar: PluginRegistry.Registrar) : PlatformViewFactory() {
    /**
     * The context and creation arguments are dropped; each view gets only the registrar and
     * Flutter's view id.
     */
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        return RTMPView(registrar, viewId)
    }
}
