/*
 * Extends the main menu with consent handling and routes each menu action to the ad-supported
 * activities. On creation it asks the consent SDK for the current status. An unknown status opens
 * the consent form, and a known status is copied into the preferences that ad requests read. Both
 * paths act only when the device is in the EEA or its location is unknown. Level-based games all
 * open LevelsActivityFree and differ only in the integer GAME extra, while the others open their
 * own activity.
 */
package com.evbeto.redevgn.mathgames;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.drarelin.mathgames.MainActivity;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.evbeto.redevgn.mathgames.equations.EquationsActivityFree;
import com.evbeto.redevgn.mathgames.exercises.ExerciseMainActivityFree;
import com.evbeto.redevgn.mathgames.fifteen.Levels15ActivityFree;
import com.evbeto.redevgn.mathgames.numbers2048.Menu2048ActivityFree;
import com.evbeto.redevgn.mathgames.pyramid.PyramidLevelsActivityFree;
import com.evbeto.redevgn.mathgames.segment.SegmentLevelActivityFree;
import com.evbeto.redevgn.mathgames.sumtable.SumTableLevelsActivityFree;

public class MainActivityFree extends MainActivity {
    /**
     * Holds the collector created by collectConsent while its form loads and is shown.
     */
    ConsentCollector collector;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //get current consent status
        String[] publisherIds = {"pub-0000000000000000"};
        ConsentInformation consentInformation = ConsentInformationBuilder
                .getInstance(this);
        // The result arrives later through the listener, and onCreate returns without waiting for
        // it.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                //get status
                Log.d("MATH GAMES", "consent status: "+consentStatus.toString());
                // UNKNOWN means the user has not answered yet, so the form is offered;
                // PERSONALIZED or NON_PERSONALIZED is stored through consentUpdated.
                if (consentStatus == ConsentStatus.UNKNOWN) {
                    collectConsent();
                } else {
                    consentUpdated(consentStatus);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * Outside the EEA the SDK's status is not written and the stored flag stays unchanged; inside
     * it, storeStatus writes npa for either known status.
     */
    private void consentUpdated(ConsentStatus status) {
        if (!ConsentInformationBuilder
                .getInstance(this).isRequestLocationInEeaOrUnknown()) {
            return;
        }

        ConsentCollector.storeStatus(this, status);
    }

    /**
     * This uses the same location check as consentUpdated, so the form is never built for devices
     * known to be outside the EEA.
     */
    private void collectConsent() {
        if (!ConsentInformationBuilder
                .getInstance(this).isRequestLocationInEeaOrUnknown()) {
            return;
        }
        collector = new ConsentCollector(this);
    }

    @Override
    public void startConnectGame(View view) {
        // GAME values sent from this menu: 0 long game, 1 game, 2 timeless training, 3 connect, 4
        // puzzle, 5 sort, 6 memory, all sharing LevelsActivityFree.
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 3);
        startActivity(intent);
    }

    @Override
    public void startPuzzle(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 4);
        startActivity(intent);
    }

    @Override
    public void startSortGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 5);
        startActivity(intent);
    }

    @Override
    public void startMemoryGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 6);
        startActivity(intent);
    }

    @Override
    public void startSegmentGame(View view) {
        // Games with their own menus or level screens are started directly, without a GAME extra.
        startActivity(new Intent(this, SegmentLevelActivityFree.class));
    }

    @Override
    public void startMental(View view) {
        startActivity(new Intent(this, MentalActivityFree.class));
    }

    @Override
    public void startGame2048(View view) {
        startActivity(new Intent(this, Menu2048ActivityFree.class));
    }

    @Override
    public void startGame15(View view) {
        startActivity(new Intent(this, Levels15ActivityFree.class));
    }

    @Override
    public void startSettings(View view) {
        // Opens the free settings screen, which adds the consent button.
        startActivity(new Intent(this, GameSettingsActivityFree.class));
    }

    @Override
    public void startPyramid(View view) {
        startActivity(new Intent(this, PyramidLevelsActivityFree.class));
    }

    @Override
    public void startSumTable(View view) {
        startActivity(new Intent(this, SumTableLevelsActivityFree.class));
    }

    @Override
    public void startEquations(View view) {
        startActivity(new Intent(this, EquationsActivityFree.class));
    }

    @Override
    public void startExercises(View view) {
        startActivity(new Intent(this, ExerciseMainActivityFree.class));
    }

    @Override
    public void startLongGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 0);
        startActivity(intent);
    }

    @Override
    public void startGame(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 1);
        startActivity(intent);
    }

    @Override
    public void startTrainTimeless(View view) {
        Intent intent = new Intent(this, LevelsActivityFree.class);
        intent.putExtra("GAME", 2);
        startActivity(intent);
    }

    @Override
    public void startMultiplayerGame(View view) {
        startActivity(new Intent(this, MultiplayerActivityFree.class));
    }

    @Override
    public void moreAppsClick(View view) {
        // Opens the free more-apps screen, whose button leads to the premium listing.
        startActivity(new Intent(this, MoreAppsActivityFree.class));
    }

    @Override
    public void startConfigGame(View view) {
        startActivity(new Intent(this, ConfigGameActivityFree.class));
    }
}
