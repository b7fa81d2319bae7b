package com.evbeto.redevgn.mathgames;

import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.answerButton;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.ladderIntent;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.question;
import static com.evbeto.redevgn.mathgames.GameActivityFreeTest.solve;
import static com.evbeto.redevgn.mathgames.ScreenSteps.views;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.List;

/** A quiz screen (question and four answer buttons) as the level ladder starts it. */
abstract class QuizScreen {
    ActivityController<? extends Activity> controller;
    Activity game;
    View layout;
    List<Button> buttons;

    /** Frames come as the clock moves, so animations do not fast-forward the clock. */
    @Before
    public void realTimeFrames() {
        ShadowChoreographer.setPaused(true);
    }

    void start(Class<? extends Activity> type) {
        controller = Robolectric.buildActivity(type, ladderIntent(type)).setup();
        game = controller.get();
        layout = game.findViewById(R.id.game_layout);
        buttons = views(layout, Button.class);
        assertEquals(4, buttons.size());
    }

    /** Taps the right (or a wrong) answer of the shown question and returns the button. */
    Button tap(boolean right) {
        Button b = answerButton(buttons, solve(question(layout).getText().toString()), right);
        b.performClick();
        return b;
    }

    String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
}
