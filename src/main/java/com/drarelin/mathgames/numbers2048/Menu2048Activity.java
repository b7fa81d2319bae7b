/*
 * Shows three FitImage tiles labelled 4, 8 and 16 as the 2048 game menu. Tapping a tile starts
 * Game2048Activity with a "maxPower" extra chosen by the tile's id.
 */
package com.drarelin.mathgames.numbers2048;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.R;

public class Menu2048Activity extends AppCompatActivity {

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast relies on clickListener being attached only to the FitImage tiles set up in
            // onCreate.
            FitImage iv = (FitImage) v;
            if(iv.getId() == R.id.fitImage4)
                start4_game();
            else if(iv.getId() == R.id.fitImage8)
                start8_game();
            else if(iv.getId() == R.id.fitImage16)
                start16_game();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu2048);
        final int[] idImage = {R.id.fitImage4, R.id.fitImage8, R.id.fitImage16};
        int s = getResources().getDimensionPixelSize(R.dimen.size_64);
        // val doubles on each pass, so the ids in idImage get 4, 8 and 16 in order.
        int val = 4;
        for(int id : idImage) {
            FitImage iv = findViewById(id);
            iv.setSize(s);
            iv.setValue(val, 0);
            iv.setOnClickListener(clickListener);
            val<<=1;
        }
    }

    public void exit(View v){
        finish();
    }

    protected void start4_game(){
        Intent intent = new Intent(this, Game2048Activity.class);
        // maxPower is the exponent of the tile's label: 2^2 = 4, and likewise 3 for 8 and 4 for
        // 16.
        intent.putExtra("maxPower", 2);
        startActivity(intent);
    }

    protected void start8_game(){
        Intent intent = new Intent(this, Game2048Activity.class);
        intent.putExtra("maxPower", 3);
        startActivity(intent);
    }
    protected void start16_game(){
        Intent intent = new Intent(this, Game2048Activity.class);
        intent.putExtra("maxPower", 4);
        startActivity(intent);
    }
    public void startHelp2048(View v){
        startActivity(new Intent(this, Help2048Activity.class));
    }

}
