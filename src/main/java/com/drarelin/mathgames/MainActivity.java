package com.drarelin.mathgames;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.drarelin.mathgames.equations.EquationsActivity;
import com.drarelin.mathgames.exercises.ExerciseMainActivity;
import com.drarelin.mathgames.fifteen.Levels15Activity;
import com.drarelin.mathgames.numbers2048.Menu2048Activity;
import com.drarelin.mathgames.pyramid.PyramidLevelsActivity;
import com.drarelin.mathgames.segment.SegmentLevelActivity;
import com.drarelin.mathgames.sumtable.SumTableLevelsActivity;

// Класс главного активити
public class MainActivity extends AppCompatActivity {

    /**
     * Must equal the number of row ids in changeSize, since it divides the free height.
     */
    static final int ROW_COUNT = 6;                                 // Количество рядов

    static final int MAX_RATE_COUNT = 10;                           // При каком счетчике появится диалог
    /**
     * Prefs file name for the rate counter. Its "rateCount" key holds the launch count, or -1 once
     * the dialog has been shown.
     */
    public static String RATE_PREF = "RateCaunt";                   // Название для дата файла

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        countRateDialog();
        changeSize();
    }

    // Задает границы кнопок и межлинейное расстояние
    private void changeSize() {

        DisplayMetrics metrics = new DisplayMetrics();                                          // Параметры отображения
        getWindowManager().getDefaultDisplay().getMetrics(metrics);                             // Устанавливаем параметры

        int p = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int lineMargin = getResources().getDimensionPixelSize(R.dimen.size_16);
        int bigLineMargin = getResources().getDimensionPixelSize(R.dimen.size_48);
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.size_80);
        int width = (metrics.widthPixels - p * 2);
        int height = (metrics.heightPixels - p * 2);

        // Отступ кнопки
        int btnMargin = (width - buttonSize * 3) / 4;
        // Example: height 1800, buttons 240 and bigLineMargin 144 give (1800 - 1440 - 144) / 7 =
        // 30. sep then rises to lineMargin if that is larger.
        int sep = (height - buttonSize * ROW_COUNT - bigLineMargin) / (ROW_COUNT + 1);
        sep = sep > lineMargin ? sep : lineMargin;

        // Массив ids кнопок файла activity_main.xml
        int[] buttons = new int[] {R.id.btn_play, R.id.btn_puzzle, R.id.btn_main_eight,
                R.id.btn_game15, R.id.btn_sum_table, R.id.btn_exercises};

        // Задание отступов кнопки
        for (int buttonId : buttons) {
            // The cast requires every listed button and row to sit directly inside a LinearLayout.
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)
                    findViewById(buttonId).getLayoutParams();
            param.leftMargin = btnMargin;
            param.rightMargin = btnMargin;
        }

        // Массив ids рядов
        int[] lines = new int[] {R.id.main_line1, R.id.main_line2, R.id.main_line3,
                R.id.main_line4, R.id.main_line5, R.id.main_line6};

        // Установка промежуточных отступов
        for (int line : lines) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)
                    findViewById(line).getLayoutParams();
            param.topMargin = sep;
        }

    }

    public void startRateDialog(View view) {
        startActivity(new Intent(this, DialogActivity.class));                              // Диалог просьбы об отзыве
    }

    // Настройки игры
    public void startGame(View view) {

        Intent intent = new Intent(this, LevelsActivity.class);
        // GAME values used here: 0 marathon, 1 normal, 2 timeless, 3 connect, 4 puzzle, 5 sort, 6
        // memory. Each entry point keeps its own number.
        intent.putExtra("GAME", 1);                                             // Задание режима игры

        startActivity(intent);                                                                  // Запуск Normal Game
    }

    public void startSettings(View view) {
        startActivity(new Intent(this, GameSettingsActivity.class));                        // Настройки игры
    }

    public void startConnectGame(View view) {

        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 3);                                             // Задание режима игры

        startActivity(intent);                                                                  // Запуск Connect Game
    }
    // Игра-головоломка
    public void startPuzzle(View view) {

        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 4);                                             // Задание режима игры

        startActivity(intent);                                                                  // Запуск Puzzle Game
    }

    // Задание последовательности
    public void startSortGame(View view) {

        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 5);                                             // Задание режима игры

        startActivity(intent);                                                                  // Запуск Sort Game
    }

    // Диалог просьбы об отзыве
    private void countRateDialog() {

        SharedPreferences sharedPreferences = getSharedPreferences(RATE_PREF,
                MODE_PRIVATE);                                                                  // Файл настроек

        // Counts launches up to 11. The dialog is first tried on the 12th launch, when the stored
        // value exceeds MAX_RATE_COUNT.
        int rateCount = sharedPreferences.getInt("rateCount", 0);                         // Счетчик диалогов

        // Если счетчик завершен
        if (rateCount < 0) return;

            // Если больше максимального
        else if (rateCount > MAX_RATE_COUNT) {

            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);                         // Менеджер подключения к интернету
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // When offline, the count stays at 11 and the dialog is retried on each later launch.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {             // Если есть доступ к интернету

                startActivity(new Intent(this, DialogActivity.class));                      // Показать диалог

                rateCount = -1;                                                             // Закончить счетчик

            }

        } else rateCount++;                                                                 // нет - продолжаем счет

        // Written on every launch until the counter reaches -1.
        SharedPreferences.Editor editor = sharedPreferences.edit();                         // Создаем редактор файла
        editor.putInt("rateCount", rateCount);                                          // Сохраняем счетчик
        editor.apply();

    }

    // Запуск игры "Марафон"
    public void startLongGame(View view) {

        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 0);                                             // Задание режима игры

        startActivity(intent);                                                                  // Запуск LongGame

    }
    // Игра с несколькими игроками
    public void startMultiplayerGame(View view) {

        startActivity(new Intent(this, MultiplayerActivity.class));                         // Активити подключения

    }

    // Запуск игры "Запоминание чисел"
    public void startMemoryGame(View view) {

        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 6);                                             // Задание режима игры

        startActivity(intent);                                                                  // Запуск MemoryGame
    }

    // Запуск игры Segment
    public void startSegmentGame(View view) {
        startActivity(new Intent(this, SegmentLevelActivity.class));                   // Активити выбора уровней

    }

    public void moreAppsClick(View view) {
        startActivity(new Intent(this, MoreAppsActivity.class));                            // Другие приложения
    }

    // Игра "2048"
    public void startGame2048(View view) {
        startActivity(new Intent(this, Menu2048Activity.class));                       // Активити меню набора чисел
    }

    // Запуск игры "15"
    public void startGame15(View view) {
        startActivity(new Intent(this, Levels15Activity.class));                       // Активити уровней
    }

    // Игра, где нет ограничения по времени ответа
    public void startTrainTimeless(View view) {

        Intent intent = new Intent(this, LevelsActivity.class);
        intent.putExtra("GAME", 2);                                             // Задание режима игры

        startActivity(intent);                                                                  // Запуск TrainGame
    }

    // Игра на развитие вычислительных навыков (Пирамида)
    public void startPyramid(View view) {
        startActivity(new Intent(this, PyramidLevelsActivity.class));
    }

    // Игра для развития навыков устного счета
    public void startMental(View view) {
        startActivity(new Intent(this, MentalActivity.class));
    }
    // Таблица сумм
    public void startSumTable(View view) {
        startActivity(new Intent(this, SumTableLevelsActivity.class));
    }

    // Раздел уравнений
    public void startEquations(View view) {
        startActivity(new Intent(this, EquationsActivity.class));
    }

    // Раздел упражнений
    public void startExercises(View view) {
        startActivity(new Intent(this, ExerciseMainActivity.class));
    }

    public void shareClick(View view) {
        // создание интента для передачи ссылки на приложение
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The store address is built from getPackageName(), so it follows the installed package
        // id.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Math Games\nhttps://play.google" +
                ".com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        // запуск активити с выбором мессенджера
        startActivity(Intent.createChooser(shareIntent,                                     // Предлагаем выбрать приложение
                getResources().getText(R.string.share_math_games)));
    }

    public void startConfigGame(View view) {
        startActivity(new Intent(this, ConfigGameActivity.class));                          // Конфигурация игры
    }

}
