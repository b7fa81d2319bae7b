/*
 * Shows the question strings from the "current_errors" extra as centered blue text rows, one row
 * per ";"-separated entry. It then sets the stars widget to its maximum minus the number of
 * entries, deducting at most four. If the extra is missing, the screen stays empty and the stars
 * are left unchanged.
 */
package com.drarelin.mathgames;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class CurrentErrorsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_errors);
        String questionLog = getIntent().getStringExtra("current_errors");
        if (questionLog == null) {
            return;
        }
        LinearLayout layout = findViewById(R.id.current_errors_layout);
        String[] splitLine = questionLog.split(";");
        for (String quest : splitLine) {
            TextView textView = new TextView(this);
            textView.setText(quest);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_32));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(ContextCompat.getColor(this, R.color.blue));
            // Index 0 puts each row at the top, so the rows appear in reverse order of the string.
            layout.addView(textView, 0);
        }
        // Caps the deduction at four: six entries give errNum 4. Because "".split(";") returns one
        // empty element, an empty extra still deducts one star.
        int errNum = splitLine.length > 4 ? 4 : splitLine.length;
        StarsWidget widget = findViewById(R.id.activity_current_errors_stars_widget);
        widget.setStarsNumber(StarsWidget.MAX_STARS - errNum);
    }

    public void exit(View view) {
        finish();
    }
}
