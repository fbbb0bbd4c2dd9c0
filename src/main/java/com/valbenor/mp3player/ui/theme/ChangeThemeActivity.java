package com.valbenor.mp3player.ui.theme;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbenor.mp3player.ui.base.BaseActivity;
import com.valbenor.mp3player.utils.ImageLoader;
import com.technostore.mp3player.black.R;

/**
 * Lists the themes, each row on its own background. Tapping one saves it and closes the screen;
 * the other screens use it the next time they apply the theme.
 */
public class ChangeThemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);

        LinearLayout themeList = findViewById(R.id.ll_themes);
        Theme[] themes = ThemeManager.getInstance().getThemes();
        for (int i = 0; i < themes.length; i++) {
            final int index = i;
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_theme, themeList, false);
            row.setText(themes[i].name);
            row.setBackground(ImageLoader.createBackground(this, themes[i].backgroundStart, themes[i].backgroundEnd));
            row.setOnClickListener(v -> {
                ThemeManager.getInstance().setCurrentTheme(this, index);
                finish();
            });
            themeList.addView(row);
        }
    }
}
