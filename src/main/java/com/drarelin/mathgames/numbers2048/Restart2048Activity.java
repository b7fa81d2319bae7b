/*
 * Asks whether to restart the game. restart finishes with RESULT_OK, while cancelClick finishes
 * without setting a result, so the caller receives the default RESULT_CANCELED.
 */
package com.drarelin.mathgames.numbers2048;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.R;

public class Restart2048Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restart2048);
    }
    public void restart(View v){
        setResult(RESULT_OK);
        finish();
    }
    public void cancelClick(View v){
        finish();
    }
}
