/*
 * Shows a hint screen whose text arrives in the launching intent's "string" extra. The text starts
 * hidden and appears only after hintClick runs. hintClick also hides the view that was tapped.
 */
package com.drarelin.mathgames.segment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.R;

public class SegmentHelpActivity extends AppCompatActivity {
    TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segment_help);

        Intent intent = getIntent();
        String text = intent.getStringExtra("string");
        if (text == null) {
            finish();
        }

        hintText = findViewById(R.id.segment_help_text);
        hintText.setVisibility(View.INVISIBLE);
        hintText.setText(text);
    }

    /**
     * Closes the screen without setting a result.
     */
    public void exit(View v) {
        finish();
    }

    public void hintClick(View v) {
        hintText.setVisibility(View.VISIBLE);
        v.setVisibility(View.INVISIBLE);
    }
}
