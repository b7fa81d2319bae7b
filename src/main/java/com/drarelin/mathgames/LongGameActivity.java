package com.drarelin.mathgames;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

// Класс активити марафона
public class LongGameActivity extends AppCompatActivity {
    TextView addText;                                                                       // Отображение прибавленых очков

    ObjectAnimator animation;                                                               // Анимация движения progress bar
    Button[] btns = new Button[4];                                                          // Кнопки ответов

    /**
     * A correct answer waits DELAY (500 ms) before the next question. A wrong answer waits twice
     * that (1000 ms) before the result screen, so the red highlight stays visible longer.
     */
    final long DELAY = 500;                                                                 // Пауза перед отображением нового примера
    final long TIMER_DELAY = 1000;                                                          // Длина одного деления таймера

    int green;                                                                              // Зеленый цвет
    int red;                                                                                // Красный цвет
    int gray;                                                                               // Серый цвет
    int white;                                                                              // Белый цвет
    int blue;                                                                               // Синий цвет

    ProgressBar progressBar;                                                                // Индикатор таймера
    boolean bestScoreSaved;
    Random random = new Random();                                                           // Рандомное число
    TextView timerText;                                                                     // Отображение времени
    TextView text;                                                                          // Отображение примера
    Handler handler = new Handler();                                                        // Обработчик UI
    TextView scoreText;                                                                     // Отображение счета
    /**
     * Each slot holds the draw index of an enabled operation, or -1 when that operation is off.
     * nextQuestion matches a random index against these slots.
     */
    int[] operations = new int[4];                                                          // Массив для работы с операциями
    int[] maxNumber = new int[4];                                                           // Максимальные числа для операций

    int score;                                                                              // Очки, набранные в игре
    /**
     * Incremented on every correct answer and passed as the activity result code, so a caller sees
     * the running count.
     */
    int progress = 0;                                                                       // Для отправки результатов на активити мультиплеера
    int inputAnswer;                                                                        // Ответ, который дал пользователь
    int rightIndex;                                                                         // Индекс правильной кнопки с ответом
    int operationCount;                                                                     // Количество активных операций
    int levelCount;                                                                         // Количество примеров, правильно отвеченных в течении игры
    /**
     * Seconds per question. changeLevelCount lowers it by tier, but it only takes effect when
     * resetTimer runs for the next question.
     */
    int settingTime = 10;                                                                   // Таймер
    int answer;                                                                             // Правильный ответ
    boolean answered;                                                                       // Дан ли ответ на текущий пример
    String questionString;                                                                  // Текст примера
    /**
     * Holds at most the 10 most recent question strings. nextQuestion redraws any question found
     * here.
     */
    ArrayList<String> questionList = new ArrayList<>();                                     // Последние примеры, чтобы не повторять их
    // Обработчик нажатий на кнопки
    View.OnClickListener btnClick = new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View view) {
            // answered is set on the first tap and cleared only at the end of nextQuestion. Taps
            // during the DELAY pause or before the result screen are ignored.
            if (answered) return;                                                           // Сохраняет от двойного нажатия

            Button button = (Button) view;                                                  // Выбранная кнопка

            // Parsing cannot fail here, because nextQuestion sets every button text from an int.
            int ans = Integer.valueOf(button.getText().toString());                         // Ответ

            animation.cancel();                                                             // Убрать анимации таймера

            // Drops the trailing "?" that every generator ends with. For example, "3 + 4 = ?" with
            // 7 tapped shows "3 + 4 = 7".
            text.setText(questionString.substring(0, questionString.length()
                    - 1) + ans);                                                            // Пример с выбранным ответом

            if (ans == answer) {                                                            // Если ответ правильный

                button.setBackgroundResource(R.drawable.rectangle_green);                // Меняем цвет кнопки и текста
                text.setTextColor(green);

                changeLevelCount();                                                        // Рассчитываем очки
                // Without this, a timer tick during the DELAY pause could still count down or end
                // the game.
                handler.removeCallbacks(timerRun);                                         // Убрать запуск таймера
                handler.postDelayed(nextQuestion, DELAY);                                  // Новый пример
                progress++;                                                                // Увеличить для mult
                //noinspection ConstantConditions
                setResult(progress);                                                    // Отправить текущее количество правильных ответов на mult

            } else {                                                                        // Если ответ неправильный

                button.setBackgroundResource(R.drawable.rectangle_red);                 // Меняем цвет кнопки и текста
                text.setTextColor(red);
                handler.removeCallbacks(timerRun);                                         // Убрать запуск таймера
                inputAnswer = ans;                                                         // Запомнить неправильный ответ
                // On the wrong path the game ends, so inputAnswer only ever holds the one wrong
                // tap.
                handler.postDelayed(gameOver, DELAY * 2);                                  // Переходим на gameOver

            }
            answered = true;                                                                // Ответ дан
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_game);

        init();                                                                             // Инициализация максимальных значений
        createViews();                                                                      // Создает элементы и заносит размер
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a question interrupted by a pause is replaced by a new one with
        // a full timer.
        nextQuestion();                                                                     // Генерация первой операции
    }

    // Инициализация на начало игры
    void init() {
        operationCount = 0;                                                                 // Текущее количество включенных операций
        // Устанавливаем значение операции, если она включена.
        // Если true, то добавляем в порядок операцию
        Intent intent = getIntent();
        // Enabled operations get consecutive indices. For example, with checks true, false, true,
        // true, operations is {0, -1, 1, 2} and operationCount is 3.
        for (int i = 0; i < 4; i++) {
            // Включенные операции нумеруются подряд, выключенные получают -1
            operations[i] = intent.getBooleanExtra("operationChecked" + i, true) ?
                    operationCount++ : -1;                                              // Если операция включена
            // Every maxNumber must be at least 2, because the generators call
            // random.nextInt(maxNumber - 1), which needs a positive bound.
            if (i < 2)                                                               // сложение и вычитание
                maxNumber[i] = intent.getIntExtra("addLevel", 20);
            else                                                                        // умножение и деление
                maxNumber[i] = intent.getIntExtra("mulLevel", 9);
        }
    }

    // Создание и размещение экранных элементов активити
    void createViews() {
        green = ContextCompat.getColor(this, R.color.green);                          // Зеленый цвет
        red = ContextCompat.getColor(this, R.color.red);                          // Красный цвет
        gray = ContextCompat.getColor(this, R.color.gray_dark);                          // Серый цвет
        white = ContextCompat.getColor(this, R.color.white_80);                          // Белый цвет
        blue = ContextCompat.getColor(this, R.color.blue);                          // Синий цвет

        DisplayMetrics metrics = new DisplayMetrics();                                      // Параметры отображения
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int width = (metrics.widthPixels - padding * 2);                                     // Ширина экрана
        int height = metrics.heightPixels - padding * 2;                                     // Высота экрана

        RelativeLayout layout = findViewById(R.id.game_layout);

        // Не удалось найти Relative Layout
        if (layout == null)
        return;

        // Example for a 1000 px usable width: buttons are 500×250, button text is 125 px, and
        // question text is 125 px.
        int w = width / 2;                                                                  // Размеры кнопок
        int h = width / 4;
        int btnText = h / 2;                                                               // Текст кнопок
        int textSize = width / 8;                                                           // Текст примера

        // Отображение примера
        text = new TextView(this);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        text.setText("9 \u00D7 9 = ??");
        text.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.topMargin = height/2 - h;
        layout.addView(text, param);

        // Кнопки ответов
        for (int i = 0; i < 4; i++) {
            btns[i] = new Button(this);
            btns[i].setSoundEffectsEnabled(false);
            btns[i].setOnClickListener(btnClick);
            btns[i].setText(String.valueOf(i));
            btns[i].setTextColor(ContextCompat.getColor(this, R.color.white_80));
            btns[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, btnText);
            param = new RelativeLayout.LayoutParams(w, h);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Lays out a 2×2 grid at the bottom. Buttons 0 and 1 sit one button height up, 2 and 3
            // on the bottom edge. Even indices go left, odd ones right.
            param.bottomMargin = (1 - i / 2) * h;
            param.leftMargin = i % 2 * w;
            layout.addView(btns[i], param);
        }

        timerText = findViewById(R.id.textTimer);                            // Отобразить время

        scoreText = findViewById(R.id.scoreText);                            // Оборажение счета

        addText = findViewById(R.id.addText);                                        // Отображение плюсика
        addText.setVisibility(View.INVISIBLE);

        progressBar = findViewById(R.id.long_game_progressBar);          // Оборажение оставшегося времени
        if (progressBar != null) {
            // Progress runs 0..1000, giving the animation finer steps than whole seconds. The
            // first fill is posted so it runs after the bar is laid out.
            progressBar.setMax(1000);

            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(1000);
                }
            });

        } else finish();

    }

    // Генерируем новую операцию
    void nextQuestion() {

        text.setTextColor(blue);                                                            // Цвет текста
        timerText.setTextColor(blue);                                                    // Цвет таймера

        // Меняем цвет кнопок ответов
        for (int i = 0; i < 4; i++) {
            btns[i].setBackgroundResource(R.drawable.btn_rectangle_blue);
        }

        ArrayList<Integer> answerList;                                                             // Массив с неверными ответами
        // Keeps drawing until the question text is not among the last 10 shown.
        do {

            // random.nextInt needs operationCount > 0, so at least one operation must be enabled.
            int level = random.nextInt(operationCount);                                     // Рандомное значение операции

            // A fresh list on each pass keeps distractors from a rejected draw out of the next
            // one.
            answerList = new ArrayList<>();                                                        // Удалять элементы после каждого цикла

            if (operations[0] >= 0 && level == operations[0])                               // Если сложение

                levelPlus(answerList);

            else if (operations[1] >= 0 && level == operations[1])                          // Если вычитание

                levelMinus(answerList);

            else if (operations[2] >= 0 && level == operations[2])                          // Если умножение

                levelMultiply(answerList);

            else if (operations[3] >= 0 && level == operations[3])                          // Если деление

                levelDivide(answerList);

            else finish();                                                                  // Иначе - завершить

        } while (questionList.contains(questionString));                                    // Повторить, если такой пример недавно был

        // Список вопросов

        questionList.add(questionString);

        // Drops the oldest entry, so the list never exceeds 10.
        if (questionList.size() > 10) questionList.remove(0);

        rightIndex = random.nextInt(4);                                                     // Заполняем кнопки

        btns[rightIndex].setText(String.valueOf(answer));                               // Ответ

        // Each wrong button removes its value from answerList, so no two wrong buttons show the
        // same entry. This needs at least 3 entries, and every generator produces 3 or more.
        for (int i = 0; i < 4; i++) {                                                       // Неверные варианты

            if (i != rightIndex)

                btns[i].setText(String.valueOf(answerList.remove(random.nextInt(answerList.size()))));

        }

        resetTimer();                                                                       // Сбросить таймер

        // Cleared last, only after all buttons hold the new values.
        answered = false;

    }

    // Логика сложения
    void levelPlus(ArrayList<Integer> answerList) {

        // Генерация суммы и слагаемых
        answer = random.nextInt(maxNumber[0] - 1) + 2;

        // answer lies in 2..maxNumber[0] and add1 in 1..answer-1, so both addends are at least 1.
        // With the default 20, sums range from 2 to 20.
        int add1 = random.nextInt(answer - 1) + 1;                        // 1-е число
        int add2 = answer - add1;                                         // 2-е число

        questionString = add1 + " + " + add2 + " = ?";                          // Сообщение

        text.setText(questionString);

        answer = add1 + add2;                                                   // Ответ

        // The guards on subtracted distractors keep every offered value at least 1.
        if (answer > 2) answerList.add(answer - 2);

        answerList.add(answer - 1);                                                    // Варианты ответов
        answerList.add(answer + 1);
        answerList.add(answer + 2);

        // Sums above 20 get ±10 distractors. answer - 10 is then at least 11, so it stays
        // positive.
        if (answer > 20) {

            answerList.add(answer + 10);
            answerList.add(answer - 10);

        } else {                                                             // Условная сложность

            if (answer > 3) answerList.add(answer - 3);

            answerList.add(answer + 3);

        }

    }

    // Логика вычитания
    void levelMinus(ArrayList<Integer> answerList) {

        // minuend lies in 2..maxNumber[1] and subtr in 1..minuend-1, so answer is always at
        // least 1.
        int minuend = random.nextInt(maxNumber[1] - 1) + 2;            // Уменьшаемое
        int subtr = random.nextInt(minuend - 1) + 1;         // Вычитаемое

        answer = minuend - subtr;                                           // Ответ

        questionString = minuend + " - " + subtr + " = ?";                   // Сообщение

        text.setText(questionString);                                               // Заголовок

        if (answer > 2) answerList.add(answer - 2);

        // When answer is 1, answer - 1 would be 0, so it is left out.
        if (answer > 1) answerList.add(answer - 1);

        answerList.add(answer + 1);                                                    // Варианты ответов
        answerList.add(answer + 2);

        if (answer > 20) {

            answerList.add(answer + 10);
            answerList.add(answer - 10);

        } else {                                                             // Условная сложность

            if (answer > 3) answerList.add(answer - 3);

            answerList.add(answer + 3);

        }

    }

    // Логика умножения
    void levelMultiply(ArrayList<Integer> answerList) {

        // Both factors lie in 2..maxNumber[2]. With the default 9, products range from 4 to 81.
        int first = random.nextInt(maxNumber[2] - 1) + 2;                     // Первое число

        int second = random.nextInt(maxNumber[2] - 1) + 2;                     // Второе число

        questionString = first + " \u00D7 " + second + " = ?";                         // Сообщение

        text.setText(questionString);

        answer = first * second;

        answerList.add((first - 1) * (second - 1));                                          // Варианты ответа

        answerList.add(first * (second - 1));
        // (first+1)(second-1) equals first*second + second - first - 1, which equals the answer
        // exactly when second - first is 1. For example, 3×4 and 4×3 are both 12.
        if (second - first != 1)
            answerList.add((first + 1) * (second - 1));

        answerList.add((first + 1) * (second));
        answerList.add((first + 1) * (second + 1));

    }

    // Логика деления
    void levelDivide(ArrayList<Integer> answerList) {

        // Генерируем частное (ответ) и делитель, делимое - их произведение
        answer = random.nextInt(maxNumber[3] - 1) + 2;
        // dividend is the product answer × divisor, so dividing it by divisor always gives
        // answer exactly. For example, 7 and 3 give 21 and 3.
        int divisor = random.nextInt(maxNumber[3] - 1) + 2;
        int dividend = answer * divisor;

        questionString = dividend + " " + getString(R.string.divide) + " " + divisor +
                " = ?";                                                                 // Сообщение

        text.setText(questionString);                                                 // Заголовок

        // answer is at least 2, so answer - 1 is at least 1. The list gets 3 entries, or 4 when
        // answer > 2.
        answerList.add(answer - 1);                                                    // Варианты ответов
        answerList.add(answer + 1);
        if (answer > 2) answerList.add(answer - 2);
        answerList.add(answer + 2);

    }

    // Сброс таймера до начального значения
    void resetTimer() {

        progressBar.setProgress(1000);

        timerText.setText(String.valueOf(settingTime));                               // Текущее время

        // Drains the bar from 1000 to 0 linearly over settingTime seconds. For example, the
        // 8-second tier runs 8000 ms.
        animation = ObjectAnimator.ofInt(progressBar, "progress", 0);
        animation.setDuration(settingTime * 1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();

        // Removing before posting keeps only one tick chain pending, even when resetTimer is
        // called while a tick is queued.
        handler.removeCallbacks(timerRun);                                                  // Удаление из списка запущеных
        handler.postDelayed(timerRun, TIMER_DELAY);                                         // Запуск таймера снова

    }

    // Взаимодействие с таймером
    Runnable timerRun = new Runnable() {
        @Override
        public void run() {

            // The timer text is the countdown state itself, so it must hold a plain integer.
            int value = Integer.valueOf(timerText.getText().toString());                    // Приравниваем время к текстовому полю
            // Если время еще не вышло
            if (value > 0) {
                // Turns red when showing 2, 1 and 0. With 10 s, ticks show 9 down to 0, and the
                // 11th tick, about 11 s after reset, ends the game.
                if (--value < 3)
                    timerText.setTextColor(red);                                     // То окрашиваем в красный  текст таймера

                // Отображение оставшегося времени
                timerText.setText(String.valueOf(value));

                // Переходим на еще одно деление таймера
                handler.postDelayed(timerRun, TIMER_DELAY);
            } else gameOver();                                                                  // Переход на activity gameOver

        }
    };

    // Изменяет очки для текущей игры
    void changeLevelCount() {

        // Tiers by correct answers: answers 1-9 give +20 and 10 s, 10-19 give +40 and 8 s, 20-29
        // give +60 and 6 s, 30 and up give +80 and 4 s.
        levelCount++;                                                                       // Увеличиваем количество ответов

        int add;

        // Меняем очки для рейтинга
        if (levelCount >= 30) {
            add = 80;                                 // Очки
            settingTime = 4;                                                               // Таймер
        } else if (levelCount >= 20) {
            add = 60;
            settingTime = 6;
        } else if (levelCount >= 10) {
            add = 40;
            settingTime = 8;
        } else {
            add = 20;
            settingTime = 10;
        }

        // For example, ten correct answers give 9 × 20 + 40 = 220.
        score += add;                                                                       // Текущие очки

        scoreText.setText(String.valueOf(score));                                         // Текст очков

        // Если добавка больше начальной
        if (add > 20) {
            // Nothing here hides addText again, so after the first bonus it stays visible showing
            // the latest bonus.
            addText.setVisibility(View.VISIBLE);                                            // Отображаем очки
            addText.setText(getString(R.string.plus).concat(String.valueOf(add))); // плюсика
        }

    }

    // Запускаем активити результатов игры
    void gameOver() {

        // Both the tick chain and a delayed gameOver post can reach here, so both are removed to
        // start the result screen only once.
        handler.removeCallbacks(timerRun);
        handler.removeCallbacks(gameOver);

        // Setting bestScoreSaved here keeps onStop from saving a second time.
        int bestScore = saveBestScore();
        bestScoreSaved = true;

        Intent intent = new Intent(this, GameScoreActivity.class);

        intent.putExtra("score", score);                       // Передача данных
        intent.putExtra("bestScore", bestScore);
        intent.putExtra("answerString", questionString);
        intent.putExtra("answer", answer);
        // After a timeout, inputAnswer still holds its initial 0, since only a wrong tap sets it.
        intent.putExtra("inputAnswer", inputAnswer);

        startActivity(intent);                                                              // Активити результатов
        finish();                                                                           // Завершить активити

    }

    // Переход на activity gameOver
    Runnable gameOver = new Runnable() {
        @Override
        public void run() {
            gameOver();
        }
    };

    // Переход к следующему примеру
    Runnable nextQuestion = new Runnable() {
        @Override
        public void run() {
            nextQuestion();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        // The tick chain, a pending nextQuestion and the animation stop; onResume asks a new
        // question. A pending gameOver post still runs.
        handler.removeCallbacks(timerRun);                                                  // Убрать из execute timerRun
        handler.removeCallbacks(nextQuestion);
        animation.cancel();                                                                 // Остановка анимации
    }

    // Предварительное сохранение результата игры
    int saveBestScore() {

        // Статистика текущей игры
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCES_LONG_GAME",
                MODE_PRIVATE);

        // apply writes asynchronously. The returned value is the larger of the stored best and the
        // current score.
        int bestScore = sharedPreferences.getInt("bestScore", 0);                  // Лучший результат
        // Если текущий счет лучший, сохраняем
        if (score > bestScore) {

            bestScore = score;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("bestScore", bestScore);
            editor.apply();

        }

        return bestScore;
    }

    @Override
    protected void onStop() {

        // Covers leaving the game without reaching gameOver, each time the screen stops.
        if (!bestScoreSaved) saveBestScore();

        super.onStop();
    }
}
