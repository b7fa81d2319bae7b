/*
 * Adds an ad-consent button to the settings screen. Each click builds a new ConsentCollector,
 * which loads and shows the consent form again and replaces any earlier collector held in the
 * field.
 */
package com.evbeto.redevgn.mathgames;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drarelin.mathgames.GameSettingsActivity;

public class GameSettingsActivityFree extends GameSettingsActivity {
    ConsentCollector collector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btnRecreate = findViewById(R.id.btnAdSetting);
        btnRecreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createCollector();
            }
        });
        // the consent form is only relevant inside the EEA
        if (!ConsentInformationBuilder.getInstance(this).isRequestLocationInEeaOrUnknown()) {
            btnRecreate.setVisibility(View.GONE);
        }
    }

    void createCollector() {
        collector = new ConsentCollector(this);
    }
}
