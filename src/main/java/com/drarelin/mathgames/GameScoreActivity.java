/*
 * Shows the final score and best score from intent extras. When an "answerString" extra is present
 * it also shows the question, the player's answer and the right answer; otherwise those three rows
 * are hidden. GameActivity passes only "score" and "bestScore", so coming from there the rows are
 * hidden.
 */
package com.drarelin.mathgames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GameScoreActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_score);
        setScore();
    }

    protected void setScore() {
        Intent intent = getIntent();
        int bestScore = intent.getIntExtra("bestScore", 0);
        int score = intent.getIntExtra("score", 0);
        String answerString = intent.getStringExtra("answerString");
        int answer = intent.getIntExtra("answer", 0);
        int inputAnswer = intent.getIntExtra("inputAnswer", 0);

        TextView answerStringView = findViewById(R.id.game_score_answerString);
        TextView yourAnswerView = findViewById(R.id.game_score_your_answer);
        TextView rightAnswerView = findViewById(R.id.game_score_right_answer);
        // Only the presence of answerString decides whether the rows show; missing numeric extras
        // read as 0.
        if (answerString == null) {
            answerStringView.setVisibility(View.GONE);
            yourAnswerView.setVisibility(View.GONE);
            rightAnswerView.setVisibility(View.GONE);
        } else {
            answerStringView.setText(answerString);
            // The int is passed as a format argument to the your_answer string resource.
            yourAnswerView.setText(getString(R.string.your_answer, inputAnswer));
            rightAnswerView.setText(getString(R.string.right_answer, answer));
        }

        TextView scoreView = findViewById(R.id.game_scoreText);
        scoreView.setText(String.valueOf(score));
        TextView bestScoreView = findViewById(R.id.game_bestScoreText);
        bestScoreView.setText(String.valueOf(bestScore));
        // Taps outside the window do not close it, so only the exit button finishes the screen.
        setFinishOnTouchOutside(false);
    }

    public void exit(View view) {
        finish();
    }
}
