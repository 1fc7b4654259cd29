/*
 * Fills the two fields from a passed tile or leaves them empty. On save it checks them, builds a
 * new tile or updates the passed one, stores it and closes.
 */
package com.lorbevel.browser.ui.QuickAccess.Super;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorbevel.browser.beans.QuickAccessBean;
import com.superfast.video.downloader.R;

import java.util.Locale;

import database.DatabaseHelper;

/**
 * Adds a speed-dial tile to the home screen's quick access, or, with the tile's QuickAccessBean
 * under the extra "EDIT", edits that tile. The tile is saved through DatabaseHelper.
 */
public class SpeedDialActivity extends AppCompatActivity {
    private EditText titleView;
    private EditText urlView;
    private QuickAccessBean editBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_dial);
        titleView = findViewById(R.id.et_speed_dial_title);
        urlView = findViewById(R.id.et_speed_dial_url);
        // The same bean object is changed and passed to updateQuickAccess, so fields this screen
        // does not touch, such as the tile color, are kept.
        editBean = (QuickAccessBean) getIntent().getSerializableExtra("EDIT");
        if (editBean != null) {
            setTitle(R.string.edit_speed_dial);
            titleView.setText(editBean.getTitle());
            urlView.setText(editBean.getUrl());
        } else {
            setTitle(R.string.add_speed_dial);
        }
        findViewById(R.id.btn_speed_dial_save).setOnClickListener(v -> save());
    }

    private void save() {
        // Both fields are trimmed, so text of only spaces counts as empty. The title is checked
        // before the url, and the first empty field stops the save.
        String title = titleView.getText().toString().trim();
        String url = urlView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            titleView.setError(getString(R.string.speed_dial_empty_field));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            urlView.setError(getString(R.string.speed_dial_empty_field));
            return;
        }
        // The tile shows the title's first letter on its circle.
        String name = title.substring(0, 1).toUpperCase(Locale.getDefault());
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        if (editBean != null) {
            editBean.setName(name);
            editBean.setTitle(title);
            editBean.setUrl(url);
            databaseHelper.updateQuickAccess(editBean);
        } else {
            // New tiles get the fixed speed_dial_tile color, and the url is stored as typed, with
            // no scheme added.
            databaseHelper.addQuickAccess(new QuickAccessBean(name, title, url, ContextCompat.getColor(this, R.color.speed_dial_tile)));
        }
        // Reached only after a successful save; an empty field leaves the screen open with its
        // error shown.
        finish();
    }
}
