package com.lk361.flutter_plugin_amp;

/**
 * Base of the navigation view; navigation events reach it through OnNavigationListener.
 */
public class DefaultAMapNaviListener {
}
