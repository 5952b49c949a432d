/*
 * Loads a training event's participants page by page, lets the user tick who was present and
 * submit that, and lets the user add extra participants, optionally linked to an FPO. onCreate
 * reads the event id and extras, wires the list, the views and the observers, then asks for page
 * 1; the scroll listener asks for later pages. The LiveData observers fill the adapter, rebuild
 * fpoList and mark the last page. pageNumber, isLoading and isLastPage are shared by the listener,
 * the load methods and the observers. fpoList and otherUserList track which FPOs already have an
 * added participant, and that drives the dialog spinner and the add button.
 */
package com.example.trainingapp.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.data.adpater.AttendeesAdapter
import com.example.trainingapp.data.adpater.OtherUserAdapter
import com.example.trainingapp.data.model.FpoIdData
import com.example.trainingapp.data.model.OtherUser
import com.example.trainingapp.databinding.ActivityMarkAttendanceBinding
import com.example.trainingapp.databinding.AddOtherUserDialogBinding
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.PreferenceManager
import org.json.JSONArray
import org.json.JSONObject

class MarkAttendanceActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMarkAttendanceBinding
    private val eventViewModel: EventListViewModel by viewModels()
    /**
     * Read from the "eventId" extra in onCreate, 0 when absent, and sent with every fetch and
     * post.
     */
    private var eventId = 0
    /**
     * Participants added through the dialog in this session; validateData appends to it and
     * OtherUserAdapter shows it.
     */
    private val otherUserList = mutableListOf<OtherUser>()
    private lateinit var otherUserAdapter: OtherUserAdapter
    /**
     * Last FPO picked in the dialog spinner; it is not cleared after a submit, so the next add
     * reuses it unless another item is picked.
     */
    var selectedFpo: FpoIdData? = null

    /**
     * Page last requested; the error observer steps it back so the failed page is requested again.
     */
    private var pageNumber = 1
    /**
     * True while a participants fetch is in flight; it blocks loadNextPage from sending a second
     * request.
     */
    var isLoading = false
    /**
     * Set once a page comes back empty; reset by loadFirstPage and by the reload after adding a
     * participant.
     */
    var isLastPage = false
    /**
     * One entry per distinct numeric fpo_id seen in the loaded pages; status true means an added
     * participant already uses that FPO.
     */
    private val fpoList = ArrayList<FpoIdData>()
    private val allParticipants = JSONArray()
    /**
     * FPO id and name as strings, copied from the spinner selection into each new OtherUser and
     * request.
     */
    var fpoUserId = ""
    var fpoName = ""
    /**
     * Built at construction from the still empty fpoList, so it is empty until the dialog or
     * spinner rebuilds it.
     */
    var availableFpoList = getAvailableFpoList(fpoList)
    /**
     * Becomes true once a page's first attendee has an fpo_id; nothing sets it back to false.
     */
    private var isFPOSelected = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMarkAttendanceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.uiResponsive(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Attendance"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        // The listeners and observers below read this id, so it is set before they are wired.
        eventId = intent.getIntExtra("eventId", 0)
        setUpRecyclerView()
        setUpViews()
        observeResponse()
        loadFirstPage()
    }

    /**
     * Created at construction with no rows, so setUpViews can attach callbacks before any data
     * arrives.
     */
    private val attendeesAdapter = AttendeesAdapter(
        data = JSONArray()
    )

    private fun setUpRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        binding.attendeesRecyclerView.layoutManager = layoutManager
        binding.attendeesRecyclerView.adapter = attendeesAdapter

        binding.attendeesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: 8 rows visible starting at position 12 of 20 gives 8 + 12 >= 20, so the
                // next page is requested.
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Load the next page once the list is scrolled to its end
                if (!isLoading && !isLastPage &&
                    visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                    firstVisibleItemPosition >= 0
                ) {
                    loadNextPage()
                }
            }
        })

        // Runs after onCreate has returned, when loadFirstPage has already set isLoading; it only
        // requests more when no fetch is in flight and fewer than 5 rows are present.
        binding.attendeesRecyclerView.post {
            if (layoutManager.itemCount < 5 && !isLoading && !isLastPage) {
                loadNextPage()
            }
        }
    }

    /**
     * Resets the paging state and requests page 1; its response replaces the rows rather than
     * appending.
     */
    private fun loadFirstPage() {
        pageNumber = 1
        isLastPage = false
        isLoading = true

        // A missing "selectedDate" extra is sent as an empty string.
        val selectedDate = intent.getStringExtra("selectedDate") ?: ""
        eventViewModel.fetchParticipantsByTrainingId(this, eventId, selectedDate, pageNumber)
    }

    /**
     * Returns at once while a page is loading or after the last page, so repeated scroll events
     * send one request.
     */
    internal fun loadNextPage() {
        if (isLoading || isLastPage) return
        isLoading = true
        pageNumber += 1
        val selectedDate = intent.getStringExtra("selectedDate") ?: ""
        eventViewModel.fetchParticipantsByTrainingId(this, eventId, selectedDate, pageNumber)
    }

    /**
     * Wires the list controls, the attendance submit and the add participant dialog from the
     * intent flags.
     */
    private fun setUpViews() {
        val showParticipants = intent.getBooleanExtra("showParticipants", false)
        Log.d("TRAINING_APP_TAG", "setUpViews: $showParticipants")
        binding.otherParticipantsLayout.visibility =
            if (showParticipants) View.VISIBLE else View.GONE
        val showForPreviousDay = intent.getBooleanExtra("showButtonsForPreviousDay", false)

        // For a previous day, adding participants and the submit button are hidden whatever
        // "showParticipants" says.
        if (showForPreviousDay) {
            binding.otherParticipantsLayout.visibility = View.GONE
        } else {
            binding.otherParticipantsLayout.visibility =
                if (showParticipants) View.VISIBLE else View.GONE
        }
        binding.markAttendanceButton.isVisible = !showForPreviousDay
        // The listener is detached while isChecked is set, so a change that comes from the adapter
        // does not call selectAll and overwrite the single ticks.
        attendeesAdapter.setOnSelectionChanged { allSelected ->
            binding.checkBoxSelectAll.setOnCheckedChangeListener(null) // prevent loop
            binding.checkBoxSelectAll.isChecked = allSelected
            binding.checkBoxSelectAll.setOnCheckedChangeListener { _, isChecked ->
                attendeesAdapter.selectAll(isChecked)
            }
        }

        binding.checkBoxSelectAll.setOnCheckedChangeListener { _, isChecked ->
            attendeesAdapter.selectAll(isChecked)
        }

        // Each keystroke runs the adapter's filter with the full current text.
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                attendeesAdapter.filter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Sends one request with the marking user, the event id as a string, the date and the
        // adapter's attendance; the result arrives in markAttendanceResponse.
        binding.markAttendanceButton.setOnClickListener {
            val userData = AppHelper.getUserDataJson(this@MarkAttendanceActivity)
            val username = userData?.optString("username")

            val selectedDate = intent.getStringExtra("selectedDate") ?: ""

            // Validate at least one present
            if (!attendeesAdapter.hasAnyPresent()) {
                Toast.makeText(
                    this@MarkAttendanceActivity,
                    "Please mark at least one present attendee",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            val attendanceStatus = attendeesAdapter.getAttendanceStatus()
            Log.d("ATTENDANCE_DEBUG", attendanceStatus.toString())
            // training_id is sent as a string here, while the add participant request sends
            // event_id as a number.
            val requestBody = JSONObject().apply {
                put("marked_by", username)
                put("training_id", eventId.toString())
                put("training_date", selectedDate)
                put("attendance", attendanceStatus)
            }
            eventViewModel.markAttendance(this@MarkAttendanceActivity, requestBody)
        }

        // The second argument runs on count changes; the last runs on removal and frees the
        // removed user's FPO so it shows again as available.
        otherUserAdapter = OtherUserAdapter(otherUserList, {
            updateSelectedUserCount()
        }) { removedUser ->
            if (removedUser.fpoUserId.isNotEmpty()) {
                updateFpoStatus(fpoList, removedUser.fpoUserId.toInt(), false)
            }
        }


        // Each tap builds a new non-cancelable dialog, so it closes only through the close icon or
        // a successful add.
        binding.addUserButton.setOnClickListener {
            Log.d("TRAINING_APP_TAG", "setUpViews: $fpoList")
            val dialogBinding = AddOtherUserDialogBinding.inflate(layoutInflater)
            val dialog =
                AlertDialog.Builder(this).setView(dialogBinding.root).setCancelable(false).create()
            // The FPO spinner appears only when the loaded attendees carry fpo ids; then it lists
            // just the FPOs that are still free.
            dialogBinding.fpoSpinner.visibility = if (isFPOSelected) View.VISIBLE else View.GONE
            if (isFPOSelected) {
                availableFpoList = getAvailableFpoList(fpoList)
                Log.d("TRAINING_APP_TAG", "availableFpoList: $availableFpoList")

                val fpoNames =
                    availableFpoList.map { it.fpoName }
                val adapter =
                    ArrayAdapter(this, android.R.layout.simple_spinner_item, fpoNames)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                dialogBinding.fpoSpinner.adapter = adapter
            }

            dialogBinding.closeImageView.setOnClickListener { dialog.dismiss() }
            dialogBinding.addButton.setOnClickListener {
                if (validateData(dialogBinding)) {
                    // The chosen FPO is marked used before the request, so it drops out of the
                    // spinner the next time the dialog opens.
                    selectedFpo?.let {
                        updateFpoStatus(fpoList, it.fpoId, true)
                    }
                    val roleInput = dialogBinding.roleEditText.text?.toString()?.trim()
                    val roleValue = if (roleInput.isNullOrEmpty()) {
                        "other"
                    } else {
                        roleInput
                    }
                    // A one-element array holding this participant; fpo_id is included only when
                    // FPOs are in use.
                    val otherParticipants = JSONArray().apply {
                        JSONObject().apply {
                            if (isFPOSelected) {
                                put("fpo_id", fpoUserId)
                            }
                            put("name", dialogBinding.nameEditText.text.toString().trim())
                            put("gender", dialogBinding.genderSpinner.selectedItem.toString())
                            put("mobile", dialogBinding.mobileEditText.text.toString().trim())
                            put("email", dialogBinding.emailEditText.text.toString().trim())
                            put("role", roleValue)
                        }.also { put(it) }
                    }

                    val requestBody = JSONObject().apply {
                        put("event_id", eventId)
                        put("created_by", fetchUsername())
                        put("other_participants", otherParticipants)
                    }

                    // The dialog closes without waiting for the server; the response observer
                    // reloads page 1.
                    eventViewModel.updateTrainingAttendanceParticipants(this, requestBody)
                    dialog.dismiss()
                }
            }
            // position indexes availableFpoList, which holds the same entries in the same order as
            // fpoNames in the spinner adapter.
            dialogBinding.fpoSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Update the selected FPO
                        selectedFpo = availableFpoList[position]
                        fpoUserId = selectedFpo?.fpoId.toString()
                        fpoName = selectedFpo?.fpoName.toString()
                        availableFpoList = getAvailableFpoList(fpoList)
                        Log.i(
                            "TRAINING_APP_TAG",
                            "onItemSelected: $fpoUserId, $fpoName, $availableFpoList"
                        )
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }


            dialog.show()
        }
    }

    /**
     * Registered once in onCreate; each observer reacts to one view model LiveData for the rest of
     * the screen's life.
     */
    private fun observeResponse() {
        eventViewModel.fetchParticipantsByTrainingIdResponse.observe(this) { response ->
            isLoading = false
            response?.let {
                val jsonObject = JSONObject(it.toString())
                val data = jsonObject.optJSONObject("data")
                val attendeeArray = data?.optJSONArray("attendee_list") ?: JSONArray()
                if (attendeeArray.length() > 0) {
                    // Only the first row of each page is checked, so one page whose first attendee
                    // has an fpo_id enables the FPO flow.
                    val fpoId = (attendeeArray[0] as JSONObject).optString("fpo_id")
                    if (fpoId.isNotEmpty()) {
                        isFPOSelected = true
                    }
                }
                // Page 1 replaces the rows and rebuilds fpoList. Later pages append.
                if (pageNumber == 1) {
                    fpoList.clear()
                    attendeesAdapter.updateData(attendeeArray)
                    binding.attendeesRecyclerView.scrollToPosition(0)
                } else {
                    attendeesAdapter.appendData(attendeeArray)
                }

                // An empty page is the only signal that ends paging; on page 1 it also leaves the
                // list empty.
                if (attendeeArray.length() == 0) {
                    isLastPage = true
                }

                for (i in 0 until attendeeArray.length()) {
                    val user = attendeeArray[i] as JSONObject
                    Log.d("TRAINING_APP_TAG", "observeResponse >>: $user")

                    // Attendees without a numeric fpo_id are skipped. For a repeated id, the first
                    // name and flags seen are kept. An FPO stays used while an added participant
                    // names it, whatever the reloaded page says.
                    val fpoId = user.optString("fpo_id").toIntOrNull() ?: continue
                    // Attendees whose is_fpo is not 1 are kept in fpoList but are never offered as
                    // available.
                    val isFPO = user.optInt("is_fpo")
                    val exists = fpoList.any { it.fpoId == fpoId }
                    if (!exists) {
                        fpoList.add(
                            FpoIdData(
                                fpoId = fpoId,
                                fpoName = user.optString("fpo_name"),
                                status = user.optBoolean("other_participant_fpo") || otherUserList.any { it.fpoUserId == fpoId.toString() },
                                isFPO = isFPO
                            )
                        )
                    }
                }
                // The add button state is updated only in the FPO flow; otherwise it keeps its
                // default look.
                if (isFPOSelected) {
                    checkAddButton(fpoList)
                }
            }
        }

        // A failed page is told, and scrolling to the end asks for that page again.
        eventViewModel.error.observe(this) { errorMsg ->
            Toast.makeText(this@MarkAttendanceActivity, errorMsg, Toast.LENGTH_SHORT).show()
            // Example: page 3 fails, pageNumber goes back to 2 and the next scroll asks for 3
            // again. A failed page 1 leaves 0, so the retry asks for 1 and replaces the rows.
            if (isLoading) {
                isLoading = false
                pageNumber -= 1
            }
        }

        // The server message is always shown; only a body status of 200 opens AttendanceActivity
        // and closes this screen.
        eventViewModel.markAttendanceResponse.observe(this) { response ->
            response?.let {
                val jsonObject = JSONObject(it.toString())
                Toast.makeText(
                    this@MarkAttendanceActivity,
                    jsonObject.optString("response"),
                    Toast.LENGTH_SHORT
                ).show()

                if (jsonObject.optInt("status") == 200) {
                    startActivity(
                        Intent(
                            this@MarkAttendanceActivity,
                            AttendanceActivity::class.java
                        )
                    )
                    finish()
                }
            }
        }

        // After a participant is added, the list is emptied and page 1 is fetched again, so
        // fpoList and the rows are rebuilt from the server.
        eventViewModel.updateTrainingAttendanceParticipantsResponse.observe(this) { response ->
            response?.let {
                val jsonObject = JSONObject(it.toString())
                Toast.makeText(
                    this@MarkAttendanceActivity,
                    jsonObject.optString("response"),
                    Toast.LENGTH_SHORT
                ).show()

                val selectedDate = intent.getStringExtra("selectedDate") ?: ""
                pageNumber = 1
                isLastPage = false
                isLoading = false
                attendeesAdapter.clearData()
                eventViewModel.fetchParticipantsByTrainingId(this@MarkAttendanceActivity, eventId, selectedDate, pageNumber)
            }
        }
    }

    /**
     * With no free FPO left the button stops taking clicks and turns gray; otherwise it is
     * clickable and uses the primary dark color.
     */
    fun checkAddButton(list: ArrayList<FpoIdData>) {
        if (getAvailableFpoList(list).isEmpty()) {
            binding.addUserButton.isClickable = false
            binding.addUserButton.setBackgroundColor(
                ContextCompat.getColor(this@MarkAttendanceActivity, R.color.stroke_color_gray)
            )
        } else {
            binding.addUserButton.isClickable = true
            binding.addUserButton.setBackgroundColor(
                ContextCompat.getColor(this@MarkAttendanceActivity, R.color.colorPrimaryDark)
            )
        }
    }

    /**
     * Shows how many participants were added in this session.
     */
    private fun updateSelectedUserCount() {
        binding.showUserTextView.text = "Total selected users : ${otherUserList.size}"
    }

    /**
     * Reads "user_data" from preferences and returns data.username from it; empty data, a missing
     * field or a parse error gives an empty string.
     */
    private fun fetchUsername(): String {
        return try {
            val preferenceManager = PreferenceManager(this)
            val data = preferenceManager.getString("user_data", "")
            if (data.isEmpty()) return ""
            val jsonObject = JSONObject(data)
            val userObj = jsonObject.optJSONObject("data")
            userObj?.optString("username") ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The checks run in order and stop at the first failure, showing a field error or a toast;
     * email and role are not checked.
     */
    private fun validateData(binding: AddOtherUserDialogBinding): Boolean {
        val name = binding.nameEditText.text.toString().trim()
        val mobile = binding.mobileEditText.text.toString().trim()
        val email = binding.emailEditText.text.toString().trim()
        val role = binding.roleEditText.text.toString().trim()
        val gender = binding.genderSpinner.selectedItem?.toString() ?: ""
        val phoneRegex = Regex("^[0-9]{10}$")
        return when {
            name.isEmpty() -> {
                binding.nameEditText.error = "Name is required"
                false
            }
            mobile.isEmpty() -> {
                binding.mobileEditText.error = "Mobile is required"
                false
            }
            // Exactly 10 digits 0-9 with nothing else; for example "98765 43210" fails because of
            // the space.
            !phoneRegex.matches(mobile) -> {
                binding.mobileEditText.error = "Mobile must be 10 digits"
                false
            }
            // The spinner's placeholder item counts as no gender, compared ignoring case.
            gender.equals("Select Gender", ignoreCase = true) -> {
                Toast.makeText(binding.root.context, "Please select a gender", Toast.LENGTH_SHORT).show()
                false
            }

            else -> {
                // On success the participant is added to the local list here, before the caller
                // sends the request; an empty role is stored as "other".
                otherUserList.add(OtherUser(name, gender, fpoUserId, fpoName, mobile, email, role.ifEmpty { "other" }))
                otherUserAdapter.notifyDataSetChanged()
                updateSelectedUserCount()
                true
            }
        }
    }


    /**
     * Changes the first entry with a matching id in place; an id not in the list leaves it
     * unchanged.
     */
    fun updateFpoStatus(fpoList: List<FpoIdData>, fpoId: Int, status: Boolean) {
        // Search for the fpoId and update the status
        fpoList.find { it.fpoId == fpoId }?.status = status
    }

    /**
     * Example: [id 1 status false is_fpo 1, id 2 status true is_fpo 1, id 3 status false is_fpo 0]
     * gives only id 1.
     */
    fun getAvailableFpoList(fpoList: List<FpoIdData>): List<FpoIdData> {
        Log.d("TRAINING_APP_TAG", "getAvailableFpoList: $fpoList")
        val availableFpoList = mutableListOf<FpoIdData>()

        // Collect the FPOs whose status is false and is_FPO is 1
        for (fpo in fpoList) {
            if (!fpo.status && fpo.isFPO == 1) {
                availableFpoList.add(fpo)
            }
        }
        return availableFpoList
    }


}
