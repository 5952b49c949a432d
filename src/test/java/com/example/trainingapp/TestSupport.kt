package com.example.trainingapp

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.TrainingApiStub
import java.time.Duration

/** Starts the stand-in with its seed data and stores user_data as sign-in would. */
fun startStubAndSignIn() {
    TrainingApiStub.start()
    TrainingApiStub.reset()
    val userData = JSONObject().put("data", JSONObject().put("username", "officer1").put("grampanchayat", JSONArray().put("Rampur")))
    RuntimeEnvironment.getApplication()
        .getSharedPreferences("training_app_prefs", 0).edit().putString("user_data", userData.toString()).commit()
}

/** Lets the main looper run (answers come back through it) until condition holds, for at most 10 s. */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The row at position, scrolled into view as a user would. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    idle()
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun RecyclerView.checkBoxes() = (0 until adapter!!.itemCount).asSequence().map { row(it) as CheckBox }

fun RecyclerView.rowTexts() = checkBoxes().map { it.text.toString() }.toList()

fun RecyclerView.tick(name: String) = checkBoxes().first { it.text.startsWith(name) }.performClick()

/** Fills the add-other-user dialog that is open and presses its add button. */
fun addOtherUser(name: String, mobile: String, gender: Int = 1): Dialog {
    idle()
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<EditText>(R.id.nameEditText).setText(name)
    dialog.findViewById<EditText>(R.id.mobileEditText).setText(mobile)
    dialog.findViewById<Spinner>(R.id.genderSpinner).setSelection(gender)
    dialog.findViewById<View>(R.id.addButton).performClick()
    return dialog
}

/** The FPOs that the open dialog's spinner offers. */
fun fpoChoices(): List<String> {
    idle()
    val spinner = ShadowDialog.getLatestDialog().findViewById<Spinner>(R.id.fpoSpinner)
    return (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() }
}

fun dialogError(id: Int) = ShadowDialog.getLatestDialog().findViewById<EditText>(id).error?.toString()
