/*
 * Checks that EventListViewModel puts a failed attendance call's message in error and leaves
 * markAttendanceResponse empty.
 */
package com.example.trainingapp.ui.viewmodels

import com.example.trainingapp.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.TrainingApiStub

@RunWith(RobolectricTestRunner::class)
class EventListViewModelTest {
    @Test
    fun aFailedCallPostsItsMessageToError() {
        TrainingApiStub.stop()
        val viewModel = EventListViewModel()
        viewModel.markAttendance(RuntimeEnvironment.getApplication(), JSONObject().put("training_id", "1"))
        waitUntil { viewModel.error.value != null }
        assertTrue(viewModel.error.value!!.contains("127.0.0.1"))
        assertNull(viewModel.markAttendanceResponse.value)
    }
}
