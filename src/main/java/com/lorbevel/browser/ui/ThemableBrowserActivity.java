package com.lorbevel.browser.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's secondary screens (web page, settings, clear data, notifications): an
 * AppCompatActivity on the app theme, whose screens colour their own toolbars from the night-mode
 * setting.
 */
public abstract class ThemableBrowserActivity extends AppCompatActivity {
}
