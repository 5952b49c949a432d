/*
 * Drives ParticipantsScreen under Robolectric against the TrainingApiStub HTTP server, which setUp
 * prepares through startStubAndSignIn before each test. Each test starts the activity through
 * open, which passes the request, training and FPO flag as intent extras and by default waits
 * until the full participant list has loaded. The tests then use the list, search box, select-all
 * box and add-user dialog by view id. They check rows, the selected count, toasts, and what the
 * stub stored in TrainingApiStub.trainings. Checks that follow a server request wait with
 * waitUntil instead of asserting at once.
 */
package com.example.trainingapp.ui.activities

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.addOtherUser
import com.example.trainingapp.idle
import com.example.trainingapp.checkBoxes
import com.example.trainingapp.dialogError
import com.example.trainingapp.fpoChoices
import com.example.trainingapp.row
import com.example.trainingapp.rowTexts
import com.example.trainingapp.tick
import com.example.trainingapp.startStubAndSignIn
import com.example.trainingapp.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.TrainingApiStub

@RunWith(RobolectricTestRunner::class)
class ParticipantsScreenTest {
    @Before
    fun setUp() = startStubAndSignIn()

    /**
     * setup() takes the activity through create, start and resume. fpoRequest becomes FPO_REQUEST:
     * when true, the add-user dialog offers FPOs; when false, the FPO spinner is hidden. Pass
     * waitForAllPages = false to look at the screen while pages are still loading or failing.
     */
    private fun open(fpoRequest: Boolean = false, waitForAllPages: Boolean = true): ParticipantsScreen {
        val intent = Intent(RuntimeEnvironment.getApplication(), ParticipantsScreen::class.java)
            .putExtra("participantRequestJson", """{"role":"officer"}""")
            .putExtra("trainingData", """{"title":"Soil health"}""")
            .putExtra("FPO_REQUEST", fpoRequest)
        val screen = Robolectric.buildActivity(ParticipantsScreen::class.java, intent).setup().get()
        // fpoList is filled once the empty page has come
        if (waitForAllPages) waitUntil { screen.fpoList.size == 7 }
        return screen
    }

    private fun ParticipantsScreen.list() = findViewById<RecyclerView>(R.id.participantsRecyclerView)

    private fun ParticipantsScreen.rowTexts() = list().rowTexts()

    private fun ParticipantsScreen.tick(name: String) = list().tick(name)

    private fun ParticipantsScreen.count() = findViewById<android.widget.TextView>(R.id.showUserTextView).text.toString()

    private fun ParticipantsScreen.openAddDialog() = findViewById<android.view.View>(R.id.addUserButton).performClick()

    /**
     * Clearing ShadowToast first makes the wait below end on a toast raised by this click, not on
     * one left over from an earlier step.
     */
    private fun createTrainingAndWaitForAnswer(screen: ParticipantsScreen) {
        ShadowToast.reset()
        screen.findViewById<android.view.View>(R.id.createTrainingButton).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
    }

    @Test
    fun openLoadsEveryPageOfTheSignedInUsersGrampanchayat() {
        val screen = open()
        // TrainingApiStub.officerList keeps only users whose grampanchayat is named in the
        // request, so this count checks that filter as well as the paging.
        assertEquals(7, screen.list().adapter!!.itemCount)
        assertTrue("Geeta Singh (Farmer)" in screen.rowTexts())
        assertFalse(screen.rowTexts().any { it.startsWith("Mohan") })
    }

    @Test
    fun searchWaitsForAllPagesThenFiltersByNameOrUsername() {
        // With the server down no page can load, so the search is refused. stop() clears the
        // server so that the later start() runs again, and start() calls reset(), which reloads
        // users and drops trainings.
        TrainingApiStub.stop()
        val screen = open(waitForAllPages = false)
        val search = screen.findViewById<EditText>(R.id.searchEditText)
        search.setText("k")
        // The refusal toast comes straight from the keystroke, before any server answer.
        assertEquals("List is still loading please wait", ShadowToast.getTextOfLatestToast())
        // the failed page is told, and the next keystroke asks for it again
        waitUntil { ShadowToast.getTextOfLatestToast().contains("127.0.0.1") }
        TrainingApiStub.start()
        search.setText("")
        waitUntil { screen.fpoList.size == 7 }
        search.setText("KUMAR")
        // The upper-case query finds "Kumar" and "Kumari", so the filter ignores case and matches
        // part of a name.
        waitUntil { screen.list().adapter!!.itemCount == 2 }
        assertEquals(listOf("Ravi Kumar (Farmer)", "Meena Kumari (Krishi Sakhi)"), screen.rowTexts())
        search.setText("fpo.")
        waitUntil { screen.list().adapter!!.itemCount == 2 }
    }

    @Test
    fun tickedRowsAreTheAttendeesAndTicksOutliveFiltering() {
        val screen = open()
        val search = screen.findViewById<EditText>(R.id.searchEditText)
        search.setText("ravi")
        waitUntil { screen.list().adapter!!.itemCount == 1 }
        // Ravi is ticked while he is the only row shown, and the tick must still hold once the
        // search is cleared.
        screen.tick("Ravi")
        search.setText("")
        waitUntil { screen.list().adapter!!.itemCount == 7 }
        screen.tick("Asha")
        createTrainingAndWaitForAnswer(screen)
        // createTraining keeps attendees in attendee_ids order, so "asha" before "ravi" shows the
        // screen does not send users in the order they were ticked.
        assertEquals(listOf("asha", "ravi"), TrainingApiStub.trainings[1]!!.attendees.map { it["username"].asString })

        screen.findViewById<CheckBox>(R.id.checkBoxSelectAll).performClick()
        assertTrue(screen.list().checkBoxes().all { it.isChecked })
        createTrainingAndWaitForAnswer(screen)
        // The stub numbers trainings as the highest id plus one, so the second training after
        // reset is trainings[2].
        assertEquals(7, TrainingApiStub.trainings[2]!!.attendees.size)
    }

    @Test
    fun addUserChecksEachFieldThenAddsAndCounts() {
        val screen = open()
        screen.openAddDialog()
        addOtherUser("", "9876543210")
        assertEquals("Name is required", dialogError(R.id.nameEditText))
        addOtherUser("Al", "9876543210")
        assertEquals("Name must be at least 3 characters", dialogError(R.id.nameEditText))
        // 5876543210 has ten digits and is still refused, so the mobile check looks at more than
        // the length.
        addOtherUser("Anil", "5876543210")
        assertEquals("Enter a valid 10-digit mobile number", dialogError(R.id.mobileEditText))
        addOtherUser("Anil", "9876543210", gender = 0)
        assertEquals("Please select gender", ShadowToast.getTextOfLatestToast())
        // None of the failed tries, including gender = 0, changes the selected count.
        assertEquals("Total selected users : 0", screen.count())
        val dialog = addOtherUser("Anil", "9876543210")
        assertFalse(dialog.findViewById<Spinner>(R.id.fpoSpinner).isShown)
        assertFalse(dialog.isShowing)
        assertEquals("Total selected users : 1", screen.count())
        screen.openAddDialog()
        addOtherUser("Anita", "9876543210")
        // Anita shares Anil's mobile number but not his name, so the duplicate is caught on a
        // field other than the name.
        assertEquals("User already exists", ShadowToast.getTextOfLatestToast())
        assertEquals("Total selected users : 1", screen.count())
    }

    @Test
    fun removingAnAddedUserUpdatesTheCountAndFreesItsFpo() {
        val screen = open(fpoRequest = true)
        screen.openAddDialog()
        addOtherUser("Anil Sharma", "9876543210")
        screen.openAddDialog()
        addOtherUser("Sunita Rao", "9123456780")
        screen.findViewById<android.view.View>(R.id.showUserTextView).performClick()
        idle()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.otherParticipantRecyclerView)
        assertEquals(2, list.adapter!!.itemCount)
        // Row 0 is Anil Sharma, who took Rampur FPO, the first FPO the spinner offers. Removing
        // him lowers the count, makes the add button clickable again and gives Rampur FPO back.
        list.row(0).findViewById<android.view.View>(R.id.removeImageView).performClick()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Total selected users : 1", screen.count())
        assertTrue(screen.findViewById<android.view.View>(R.id.addUserButton).isClickable)
        screen.openAddDialog()
        assertEquals(listOf("Rampur FPO"), fpoChoices())
    }

    @Test
    fun fpoSpinnerOffersOnlyUnusedFposAndTheButtonGreysOut() {
        val screen = open(fpoRequest = true)
        screen.openAddDialog()
        assertEquals(listOf("Rampur FPO", "Kisan FPO"), fpoChoices())
        addOtherUser("Anil Sharma", "9876543210")
        screen.openAddDialog()
        assertEquals(listOf("Kisan FPO"), fpoChoices())
        addOtherUser("Sunita Rao", "9123456780")
        // With both FPOs taken, the add button stops being clickable.
        assertFalse(screen.findViewById<android.view.View>(R.id.addUserButton).isClickable)
    }

    @Test
    fun createTrainingPostsTheTrainingAndOpensTheEventList() {
        val screen = open(fpoRequest = true)
        screen.findViewById<android.view.View>(R.id.createTrainingButton).performClick()
        assertEquals("Please select participants", ShadowToast.getTextOfLatestToast())
        screen.openAddDialog()
        addOtherUser("Anil Sharma", "9876543210")
        screen.tick("Asha")
        createTrainingAndWaitForAnswer(screen)
        // The stub adds ticked users first, then other participants. Asha plus Anil makes 2
        // participants and puts Anil at attendees[1]. The first training after reset gets id 1.
        assertEquals("Training 1 created with 2 participants", ShadowToast.getTextOfLatestToast())
        assertEquals(EventListActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        val training = TrainingApiStub.trainings[1]!!
        assertEquals("Soil health", training.data["title"].asString)
        assertEquals("Anil Sharma", training.attendees[1]["name"].asString)
        // The stub resolves the fpo_id sent for Anil to the fpo_id of the matching FPO user, which
        // is 101.
        assertEquals(setOf(101), training.fposWithOtherParticipant)
    }

    @Test
    fun aRefusedTrainingShowsTheMessageAndStays() {
        val screen = open()
        screen.tick("Asha")
        // With asha gone from the stub's users, createTraining puts status 400 in the body while
        // the HTTP code stays 200. The screen shows the body's response text and stays open.
        TrainingApiStub.users.removeIf { it["username"].asString == "asha" }
        createTrainingAndWaitForAnswer(screen)
        assertEquals("No known attendee among attendee_ids", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun upArrowGoesBack() {
        val screen = open()
        screen.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar)
            .children.first { it is ImageButton }.performClick()
        assertTrue(screen.isFinishing)
    }
}
