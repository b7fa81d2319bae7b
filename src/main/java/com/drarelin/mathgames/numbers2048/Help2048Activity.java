/*
 * Fills the help screen's eleven FitImage tiles with fixed values at the size_48 dimension, each
 * shown immediately with no delay.
 */
package com.drarelin.mathgames.numbers2048;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.R;

public class Help2048Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help2048);
        final int[] idImage = {R.id.help_1, R.id.help_2, R.id.help_3, R.id.help_4, R.id.help_5,
                R.id.help_6, R.id.help_7, R.id.help_8, R.id.help_9, R.id.help_10, R.id.help_11};
        int s = getResources().getDimensionPixelSize(R.dimen.size_48);
        for(int i = 0; i < idImage.length; ++i){
            FitImage iv = findViewById(idImage[i]);
            iv.setSize(s);
            // Tiles get values by index: 0-1 are 2, 2-4 are 4, 5 is 8, 6-7 are 2, 8 is 4, 9 is 8
            // and 10 is 16.
            if(i < 2)
                iv.setValue(2, 0);
            else if(i < 5)
                iv.setValue(4, 0);
            else if(i < 6)
                iv.setValue(8, 0);
            else if(i < 8)
                iv.setValue(2, 0);
            else if(i < 9)
                iv.setValue(4, 0);
            else if(i < 10)
                iv.setValue(8, 0);
            else
                iv.setValue(16, 0);
        }
    }

    public void exit(View v){
        finish();
    }
}
