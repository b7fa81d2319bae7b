/*
 * Fills the shared score screen for the 2048 game with the score and best score passed as long
 * extras in the launching intent, each defaulting to 0 when absent. The answer line is hidden, and
 * both numbers are shown at the text_size_24 dimension.
 */
package com.drarelin.mathgames.numbers2048;

import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.drarelin.mathgames.GameScoreActivity;
import com.drarelin.mathgames.R;

public class GameScore2048Activity extends GameScoreActivity {

    @Override
    protected void setScore() {
        Intent intent = getIntent();
        long bestScore = intent.getLongExtra("bestScore", 0);
        long score = intent.getLongExtra("score", 0);
        TextView answerString = findViewById(R.id.game_score_answerString);
        answerString.setVisibility(View.GONE);
        TextView scoreText = findViewById(R.id.game_scoreText);
        TextView bestScoreText = findViewById(R.id.game_bestScoreText);
        scoreText.setText(String.valueOf(score));
        int s = getResources().getDimensionPixelSize(R.dimen.text_size_24);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
        bestScoreText.setText(String.valueOf(bestScore));
        bestScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, s);
        // Touches outside the window do not close this screen.
        setFinishOnTouchOutside(false);
    }
}
