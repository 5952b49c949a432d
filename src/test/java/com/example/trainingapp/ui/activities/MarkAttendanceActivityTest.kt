package com.example.trainingapp.ui.activities

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.addOtherUser
import com.example.trainingapp.checkBoxes
import com.example.trainingapp.dialogError
import com.example.trainingapp.fpoChoices
import com.example.trainingapp.idle
import com.example.trainingapp.rowTexts
import com.example.trainingapp.startStubAndSignIn
import com.example.trainingapp.tick
import com.example.trainingapp.waitUntil
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.TrainingApiStub

@RunWith(RobolectricTestRunner::class)
class MarkAttendanceActivityTest {
    private val date = "2026-12-16"

    @Before
    fun setUp() {
        startStubAndSignIn()
        createTraining("asha", "ravi", "meena", "suresh", "geeta", "mohan")
    }

    private fun createTraining(vararg usernames: String) =
        TrainingApiStub.createTraining(JsonParser.parseString("""{"attendee_ids":[${usernames.joinToString { "\"$it\"" }}]}""").asJsonObject)

    private fun open(showParticipants: Boolean = true, previousDay: Boolean = false, eventId: Int = 1): MarkAttendanceActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MarkAttendanceActivity::class.java)
            .putExtra("eventId", eventId).putExtra("selectedDate", date)
            .putExtra("showParticipants", showParticipants).putExtra("showButtonsForPreviousDay", previousDay)
        return Robolectric.buildActivity(MarkAttendanceActivity::class.java, intent).setup().get()
    }

    private fun MarkAttendanceActivity.list() = findViewById<RecyclerView>(R.id.attendeesRecyclerView)!!

    /** Scrolls to the end, as a user would, until the empty page has come. */
    private fun MarkAttendanceActivity.waitForAllPages() = waitUntil {
        list().scrollToPosition(list().adapter!!.itemCount - 1)
        isLastPage && !isLoading
    }

    private fun MarkAttendanceActivity.click(id: Int) = findViewById<View>(id).performClick()

    private fun MarkAttendanceActivity.addAndWaitForReload(name: String, mobile: String): android.app.Dialog {
        ShadowToast.reset()
        val dialog = addOtherUser(name, mobile)
        waitUntil { ShadowToast.getTextOfLatestToast() == "1 participants added" }
        waitForAllPages()
        return dialog
    }

    private fun MarkAttendanceActivity.markAndWaitForAnswer() {
        ShadowToast.reset()
        click(R.id.markAttendanceButton)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
    }

    @Test
    fun openLoadsTheDaysAttendeesPageByPageOnScroll() {
        TrainingApiStub.trainings[1]!!.attendance[date] = mutableMapOf(1 to true)
        val screen = open()
        screen.waitForAllPages()
        assertEquals(listOf("Asha Devi", "Ravi Kumar", "Meena Kumari", "Suresh Yadav", "Geeta Singh", "Mohan Lal"), screen.list().rowTexts())
        assertEquals(listOf(true, false, false, false, false, false), screen.list().checkBoxes().map { it.isChecked }.toList())
        TrainingApiStub.stop()
        open()
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("127.0.0.1") == true }
    }

    @Test
    fun searchFiltersTheAttendees() {
        val screen = open()
        screen.waitForAllPages()
        screen.findViewById<EditText>(R.id.searchEditText).setText("KUMAR")
        waitUntil { screen.list().adapter!!.itemCount == 2 }
        assertEquals(listOf("Ravi Kumar", "Meena Kumari"), screen.list().rowTexts())
    }

    @Test
    fun selectAllAndTheRowsKeepInStep() {
        val screen = open()
        screen.waitForAllPages()
        val selectAll = screen.findViewById<CheckBox>(R.id.checkBoxSelectAll)
        selectAll.performClick()
        assertTrue(screen.list().checkBoxes().all { it.isChecked })
        screen.list().tick("Ravi")
        assertFalse(selectAll.isChecked)
        screen.list().tick("Ravi")
        assertTrue(selectAll.isChecked)
    }

    @Test
    fun markAttendancePostsEachAttendeeAndOpensAttendance() {
        val screen = open()
        screen.waitForAllPages()
        screen.list().tick("Asha")
        screen.list().tick("Geeta")
        screen.markAndWaitForAnswer()
        assertEquals("Attendance marked for $date: 2 present", ShadowToast.getTextOfLatestToast())
        assertEquals(mapOf(1 to true, 2 to false, 3 to false, 4 to false, 5 to true, 6 to false), TrainingApiStub.trainings[1]!!.attendance[date])
        assertEquals(AttendanceActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun markAttendanceNeedsSomeonePresentAndStaysOnARefusal() {
        val screen = open()
        screen.waitForAllPages()
        screen.click(R.id.markAttendanceButton)
        assertEquals("Please mark at least one present attendee", ShadowToast.getTextOfLatestToast())
        screen.list().tick("Asha")
        TrainingApiStub.trainings.clear()
        screen.markAndWaitForAnswer()
        assertEquals("Training not found", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theFlagsShowOrHideTheParticipantsSectionAndTheMarkButton() {
        fun shown(screen: MarkAttendanceActivity) =
            listOf(R.id.otherParticipantsLayout, R.id.markAttendanceButton).map { screen.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(listOf(true, true), shown(open(showParticipants = true)))
        assertEquals(listOf(false, true), shown(open(showParticipants = false)))
        assertEquals(listOf(false, false), shown(open(showParticipants = true, previousDay = true)))
    }

    @Test
    fun anAddedParticipantIsPostedAndShowsAfterTheReload() {
        val screen = open()
        screen.waitForAllPages()
        screen.click(R.id.addUserButton)
        val dialog = screen.addAndWaitForReload("Anil Sharma", "0123456789")
        assertFalse(dialog.findViewById<Spinner>(R.id.fpoSpinner).isShown)
        assertEquals("Anil Sharma", screen.list().rowTexts().last())
        assertTrue(TrainingApiStub.trainings[1]!!.fposWithOtherParticipant.isEmpty())
    }

    @Test
    fun fpoAttendeesOfferOnlyUnusedFposAndTheButtonGreysOut() {
        createTraining("fpo.rampur", "asha", "fpo.kisan")
        val screen = open(eventId = 2)
        screen.waitForAllPages()
        val addButton = screen.findViewById<View>(R.id.addUserButton)
        assertTrue(addButton.isClickable)
        addButton.performClick()
        assertEquals(listOf("Rampur Farmers Producer Org", "Kisan Producer Company"), fpoChoices())
        screen.addAndWaitForReload("Anil Sharma", "0123456789")
        assertEquals(setOf(101), TrainingApiStub.trainings[2]!!.fposWithOtherParticipant)
        addButton.performClick()
        assertEquals(listOf("Kisan Producer Company"), fpoChoices())
        screen.addAndWaitForReload("Sunita Rao", "9123456780")
        assertFalse(addButton.isClickable)
    }

    @Test
    fun addParticipantChecksEachField() {
        val screen = open()
        screen.click(R.id.addUserButton)
        addOtherUser("", "0123456789")
        assertEquals("Name is required", dialogError(R.id.nameEditText))
        addOtherUser("Anil", "98765")
        assertEquals("Mobile must be 10 digits", dialogError(R.id.mobileEditText))
        addOtherUser("Anil", "0123456789", gender = 0)
        assertEquals("Please select a gender", ShadowToast.getTextOfLatestToast())
        idle()
        assertEquals(6, TrainingApiStub.trainings[1]!!.attendees.size)
    }

    @Test
    fun upArrowGoesBack() {
        val screen = open()
        screen.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar)!!
            .children.first { it is ImageButton }.performClick()
        assertTrue(screen.isFinishing)
    }
}
