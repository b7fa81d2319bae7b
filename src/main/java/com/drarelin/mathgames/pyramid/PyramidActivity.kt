/*
 * Runs a number-pyramid puzzle in which each cell equals the sum of the two cells beneath it.
 * onCreate builds one centered row of NumberView cells per level plus an on-screen keyboard.
 * generate then starts GenerateTask, which computes the full solution into layersAnswers and a
 * partly hidden copy that onPostExecute writes into the cells. The player selects an empty, active
 * cell, types digits and presses enter, which runs checkState; once every cell is filled and
 * matches the solution, the keyboard is hidden and a finish button appears. selectedNumber and
 * continueInput are the shared input state that the four listeners read and reset.
 */
package com.drarelin.mathgames.pyramid

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.drarelin.mathgames.R
import java.lang.ref.WeakReference
import java.util.Random

open class PyramidActivity : AppCompatActivity() {

    /**
     * Rows of cells from the top (index 0, one cell) down to the bottom (index level-1, level
     * cells); row k holds k+1 cells built with coordinates (k, position).
     */
    var layers: ArrayList<Array<NumberView?>> = ArrayList()
    /**
     * The full solution, shaped like layers and rebuilt by each GenerateTask; checkState compares
     * the cells against it.
     */
    var layersAnswers: ArrayList<ArrayList<NumberValue>> = ArrayList()

    private var selectedNumber: NumberView? = null

    private var finishButton: ImageButton? = null

    private var keyboard: Keyboard? = null

    /**
     * False right after a cell is selected or confirmed, so the first digit typed replaces the
     * cell's value instead of being appended to it.
     */
    private var continueInput: Boolean = false

    private val keyNumberListener = View.OnClickListener {
        if (selectedNumber == null) return@OnClickListener
        val number: Int = (it as Button).text.toString().toInt()
        // Example: with a selected cell holding 7 and continueInput false, pressing 3 gives 3,
        // then pressing 4 gives 34.
        val before = if(continueInput) selectedNumber!!.value else 0
        // Only values below 100 accept another digit, which caps entries at three digits (99 then
        // 9 gives 999).
        if (before < 100) {
            selectedNumber?.setValue(before * 10 + number)
            continueInput = true
        }
    }

    private val numberClickListener = View.OnClickListener {
        val numberClicked = it as NumberView
        // Cells shown as given clues are inactive and cannot be selected.
        if (!numberClicked.isActive) return@OnClickListener

        if (selectedNumber == null) {
            selectedNumber = numberClicked
            selectedNumber!!.setState(NumberView.SELECTED)
            return@OnClickListener
        }
        // Clicking the cell that is already selected changes nothing; switching cells returns the
        // old one to state 0 and restarts digit entry.
        if (selectedNumber != numberClicked) {
            selectedNumber?.setState(NumberView.NORMAL)
            selectedNumber = numberClicked
            selectedNumber!!.setState(NumberView.SELECTED)
            continueInput = false
        }
    }

    private val keyBackspaceListener = View.OnClickListener {
        if (selectedNumber == null) return@OnClickListener
        val before = selectedNumber?.value
        // Integer division drops the last digit, e.g. 34 becomes 3 and 3 becomes 0, which
        // checkState treats as empty.
        selectedNumber?.setValue(before!!/10)
    }

    /**
     * Confirms the entry: the cell is deselected, so digit keys are ignored until another cell is
     * chosen, and then the whole pyramid is checked.
     */
    private val keyEnterListener = View.OnClickListener {
        if (selectedNumber == null) return@OnClickListener
        selectedNumber?.setState(NumberView.NORMAL)
        selectedNumber = null
        continueInput = false
        checkState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pyramid)

        createViews()
        generate()
    }

    private fun createViews() {
        val context: Context = this
        val metrics: DisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)

        // The usable area is the screen minus a size_2 margin on each side.
        val width: Int = metrics.widthPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2
        val height: Int = metrics.heightPixels - resources.getDimensionPixelSize(R.dimen.size_2) * 2
        val level: Int = intent.getIntExtra("LEVEL", 5)
        // Example: a width of 1000 px gives a keyboard 332 px high (1000/6 = 166, times 2).
        val keyboardHeight: Int = width/6*2
        // At least five columns are assumed, so small levels do not get oversized cells; with
        // level 5 and width 1000, each cell is 200 px wide.
        val numberWidth: Int = width / maxOf(level, 5)
        // The pyramid rows plus one spare row share the height left above the keyboard.
        val numberHeight: Int = (height - keyboardHeight) / (level+1)
        // Cells are never taller than they are wide
        val oneNumberHeight: Int = minOf(numberWidth, numberHeight)
        val numberTextSize: Float = oneNumberHeight.toFloat()/3

        for (layer in 1..level) {
            val layerLayout = LinearLayout(context)
            layerLayout.orientation = LinearLayout.HORIZONTAL
            layerLayout.gravity = Gravity.CENTER
            val params = LinearLayout.LayoutParams(numberWidth, oneNumberHeight)

            val array = arrayOfNulls<NumberView>(layer)
            for (number in array.indices) {
                array[number] = NumberView(layer - 1, number, context)
                array[number]?.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize)
                array[number]?.setOnClickListener(numberClickListener)
                layerLayout.addView(array[number], params)
            }

            layers.add(array)

            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, oneNumberHeight)
            // Rows are stacked by top margin inside the RelativeLayout, each one cell height below
            // the last.
            layoutParams.topMargin = (layer-1)*oneNumberHeight
            findViewById<RelativeLayout>(R.id.pyramid_layout).addView(layerLayout, layoutParams)
        }

        keyboard = Keyboard(context, width, keyboardHeight)
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<RelativeLayout>(R.id.pyramid_layout).addView(keyboard, params)

        keyboard?.setNumberListener(keyNumberListener)
        keyboard?.setCleanListener(keyBackspaceListener)
        keyboard?.setEnterListener(keyEnterListener)

        finishButton = ImageButton(context)
        finishButton?.setImageResource(R.drawable.ic_check)
        finishButton?.setBackgroundResource(R.drawable.btn_rectangle_transparent)
        val params1: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL)
        findViewById<RelativeLayout>(R.id.pyramid_layout).addView(finishButton, params1)
        // Stays hidden until gameOver; onPostExecute hides it again for a new puzzle.
        finishButton?.visibility = View.INVISIBLE

        finishButton?.setOnClickListener {
            finish()
        }
    }

    fun generate() {
        // Must run after createViews, because the GenerateTask constructor reads the cell rows.
        GenerateTask(WeakReference(this)).execute()
    }

    private fun checkState() {

        // A cell holding 0 counts as empty; answers are compared only once no cell is empty.
        var full = true
        for (layer in layers) {
            for (number in layer) {
                if (number?.value == 0) full = false
            }
        }
        var complete = false
        if (full) {
            complete = true
            for (layer in layers.indices) {
                for (number in layers[layer].indices) {
                    // Every wrong cell is marked with state 2, so all mistakes show at once
                    // instead of stopping at the first.
                    if (layers[layer][number]?.value != layersAnswers[layer][number]?.value) {
                        layers[layer][number]?.setState(NumberView.ERROR)
                        complete = false
                    }
                }
            }
        }
        if (complete) {
            gameOver()
        }
    }

    open fun gameOver() {
        keyboard?.visibility = View.INVISIBLE
        finishButton?.visibility = View.VISIBLE
    }

    /**
     * Builds a new puzzle. The constructor sizes a working grid and the solution grid from the
     * activity's rows, doInBackground fills both, and onPostExecute copies the working grid into
     * the cells. The activity is reached through a WeakReference; doInBackground and onPostExecute
     * skip their work if it is gone, while the constructor assumes it still exists.
     */
    class GenerateTask(private val mActivityRef: WeakReference<PyramidActivity>) :
            AsyncTask<Void, Void, Void>() {

        private val random: Random = Random()
        /**
         * The working grid for the puzzle: a value of 0 means hidden, and any other value is shown
         * as a clue.
         */
        private var layers: ArrayList<ArrayList<NumberValue>> = ArrayList()

        init {
            // Both grids start all zero and reuse the cells' (i, j) coordinates, so the generator
            // can address neighbours by index.
            val activity = mActivityRef.get()!!
            activity.layersAnswers.clear()

            for (layer in activity.layers) {
                val layerNumbers: ArrayList<NumberValue> = ArrayList()
                val layerAnswers: ArrayList<NumberValue> = ArrayList()
                for (number in layer) {
                    layerNumbers.add(NumberValue(number!!.i, number.j, 0))
                    layerAnswers.add(NumberValue(number.i, number.j, 0))
                }
                layers.add(layerNumbers)
                activity.layersAnswers.add(layerAnswers)
            }
        }

        override fun doInBackground(vararg params: Void): Void? {
            val activity = mActivityRef.get()
            val lastIndex = layers.size - 1

            if (activity != null) {
                val answers = activity.layersAnswers

                // Bottom row gets random values, the rows above are sums of the two below
                for (i in 0 until layers[lastIndex].size) {
                    // Bottom values lie in 1..5, so every derived sum is positive and 0 stays free
                    // to mean empty.
                    layers[lastIndex][i]?.value = random.nextInt(5)+1
                    answers[lastIndex][i]?.value = layers[lastIndex][i]?.value!!
                }

                for (layer in lastIndex-1 downTo 0) {
                    for (i in 0 until answers[layer].size) {
                        // Example: bottom cells 2 and 4 give 6 in the cell above them.
                        answers[layer][i]?.value = answers[layer+1][i].value + answers[layer+1][i+1].value
                    }
                }

                val successors = ArrayList<NumberPair>()

                // Repeatedly pick a pair of known numbers, derive a third from them and hide one of the pair
                val depth = 1000
                // Each step writes the derived cell and hides one of the two cells it came from.
                // The hidden cell can still be worked out from the other two, so the puzzle stays
                // solvable while clues move away from the bottom row. Generation stops after 1000
                // steps or when no pair of known cells is left.
                for (iteration in 0 until depth) {
                    successors.clear()
                    // Type 1: two known neighbours in a row determine the cell above them, at row
                    // i-1 and the left cell's j.
                    for (layer in 1..lastIndex ) {
                        for (i in 0 until layers[layer].size-1) {
                            val number1 = layers[layer][i]
                            val number2 = layers[layer][i+1]
                            if (number1.value == 0 || number2.value == 0) continue
                            successors.add(NumberPair(number1, number2, 1))
                        }
                    }
                    // Type 2: a known cell and its known left child determine its right child as
                    // their difference.
                    for (layer in 0 until lastIndex) {
                        for (i in layers[layer].indices) {
                            val number1 = layers[layer][i]
                            val number2 = layers[layer + 1][i]
                            if (number1.value == 0 || number2.value == 0) continue
                            successors.add(NumberPair(number1, number2, 2))
                        }
                    }
                    // Type 3: a known cell and its known right child determine its left child as
                    // their difference.
                    for (layer in 0 until lastIndex) {
                        for (i in layers[layer].indices) {
                            val number1 = layers[layer][i]
                            val number2 = layers[layer+1][i+1]
                            if (number1.value == 0 || number2.value == 0) continue
                            successors.add(NumberPair(number1, number2, 3))
                        }
                    }
                    if (successors.isEmpty()) break
                    // One pair is chosen uniformly from all the candidates.
                    val next = successors[random.nextInt(successors.size)]

                    if (next.type == 1) {
                        val number1 = next.number1
                        val number2 = next.number2
                        // Example: (3,1)=4 and (3,2)=5 set (2,1) to 9; then 4 or 5 is hidden, and
                        // it still follows as 9 minus the other.
                        layers[number1.i - 1][number1.j].value = number1.value + number2.value
                        if (random.nextBoolean()) number1.value = 0
                        else number2.value = 0
                    }
                    else if (next.type == 2) {
                        val number1 = next.number1
                        val number2 = next.number2
                        // Example: parent 9 with left child 4 sets the right child to 5, then
                        // hides either the left child or the parent.
                        layers[number1.i+1][number1.j+1]?.value = number1.value - number2.value
                        if (random.nextBoolean()) number2.value = 0
                        else number1.value = 0
                    }
                    else if (next.type == 3) {
                        val number1 = next.number1
                        val number2 = next.number2
                        // Example: parent 9 with right child 5 sets the left child to 4, then
                        // hides either the right child or the parent.
                        layers[number1.i+1][number1.j]?.value = number1.value - number2.value
                        if (random.nextBoolean()) number2.value = 0
                        else number1.value = 0
                    }
                }

            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            val activity = mActivityRef.get()
            for (i in layers.indices) {
                for (j in layers[i].indices) {
                    if (activity != null) {
                        activity.layers[i][j]!!.setValue(layers[i][j].value)
                        // Hidden cells become the ones the player can select and fill, and clues
                        // are locked.
                        activity.layers[i][j]!!.isActive = layers[i][j].value == 0
                    }
                }
            }
            // Brings back the input controls for the fresh puzzle.
            activity?.keyboard?.visibility = View.VISIBLE
            activity?.finishButton?.visibility = View.INVISIBLE
        }
    }
}
