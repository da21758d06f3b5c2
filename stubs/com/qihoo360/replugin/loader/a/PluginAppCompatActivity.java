package com.qihoo360.replugin.loader.a;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for RePlugin's plug-in AppCompatActivity base: with no host, a plain AppCompatActivity.
 */
public class PluginAppCompatActivity extends AppCompatActivity {
}
