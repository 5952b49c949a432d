/*
 * Lets the user pick participants for a training event from a paged server list, add extra people
 * by hand, and submit the whole set through EventListViewModel. onCreate reads the FPO_REQUEST
 * extra, sets up the list, registers the LiveData observers and then wires the views, which starts
 * the first page request. Each non-empty page response triggers the next request, so all pages
 * load in a row until an empty page sets isLastPage. Only then does search filtering work and
 * fpoList get filled from every loaded participant. In FPO mode, each hand-added user claims one
 * entry of fpoList (status true), removing that user frees it again, and checkAddButton greys out
 * the add button once no entry with post "FPO" is left unclaimed.
 */
package com.example.trainingapp.ui.activities

import android.app.AlertDialog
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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.trainingapp.R
import com.example.trainingapp.data.adpater.OtherUserAdapter
import com.example.trainingapp.data.adpater.ParticipantAdapter
import com.example.trainingapp.data.model.FpoData
import com.example.trainingapp.data.model.OtherUser
import com.example.trainingapp.databinding.ActivityParticipantsScreenBinding
import com.example.trainingapp.databinding.AddOtherUserDialogBinding
import com.example.trainingapp.databinding.ShowOtherSelectedUserDialogBinding
import com.example.trainingapp.ui.viewmodels.EventListViewModel
import com.example.trainingapp.util.AppHelper
import com.example.trainingapp.util.PreferenceManager
import org.json.JSONArray
import org.json.JSONObject

class ParticipantsScreen : AppCompatActivity() {
    private lateinit var binding: ActivityParticipantsScreenBinding
    private val eventViewModel: EventListViewModel by viewModels()
    private val otherUserList = mutableListOf<OtherUser>()
    private var isFPOSelected = false
    /**
     * Filled once paging ends, with one entry per loaded participant and status false; status true
     * marks an entry as already given to a hand-added user.
     */
    val fpoList = arrayListOf<FpoData>()
    /**
     * Spinner choice held between the selection callback and validateData, which stores it in the
     * new OtherUser and then clears it.
     */
    var fpoUserId : String = ""
    var fpoName : String = ""
    var selectedFpo : FpoData? = null
    /**
     * Evaluated at construction, while fpoList is still empty, so this starts as an empty list;
     * showAndAddUser recomputes it each time the dialog opens, so spinner positions line up with
     * it.
     */
    var availableFpoList = getAvailableFpoList(fpoList)
    /**
     * The page to ask for next; it stays at 1 until the first response arrives, which is how the
     * observer tells the first page from later ones.
     */
    private var pageNumber = 1
    private var isLoading = false
    private var isLastPage = false
    /**
     * Every participant row received so far, in page order; read after the last page to build
     * fpoList.
     */
    private val allParticipants = JSONArray()
    private lateinit var participantAdapter: ParticipantAdapter
    private lateinit var adapter: OtherUserAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityParticipantsScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AppHelper.uiResponsive(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = "Participants"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // With this false, the FPO spinner stays hidden, the add button is never greyed out, and
        // no fpo_id is sent for extra participants.
        isFPOSelected = intent.getBooleanExtra("FPO_REQUEST", false)

        setupRecyclerView()
        observeResponse()
        setUpViews()
    }

    private fun setupRecyclerView() {
        participantAdapter = ParticipantAdapter(JSONArray())
        binding.participantsRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@ParticipantsScreen)
            setHasFixedSize(false)
            adapter = participantAdapter
        }
    }

    /**
     * Removing a hand-added user who had claimed an FPO puts that FPO back into the spinner and
     * may re-enable the add button.
     */
    private fun setUpViews() {
        adapter = OtherUserAdapter(otherUserList,
            onTotalButton = {
                updateSelectedUserCount()
            },
            onUserRemoved = { user ->
                if (user.fpoUserId.isNotEmpty()) {
                    updateFpoStatus(fpoList,user.fpoUserId,false)
                    checkAddButton(fpoList)
                }
            }
        )
        binding.otherParticipantsLayout.visibility = View.VISIBLE

        // The grampanchayat array from the stored user_data JSON is sent with every page request.
        val grampanchayatArray = JSONObject(PreferenceManager(this@ParticipantsScreen).getString("user_data", "")).optJSONObject("data").optJSONArray("grampanchayat")

        fetchParticipants(pageNumber,grampanchayatArray)

        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filtering waits until an empty page has arrived (isLastPage). Before that,
                // typing shows a toast, and asks again for a page that failed.
                if (!isLastPage) {
                    Toast.makeText(this@ParticipantsScreen,"List is still loading please wait",Toast.LENGTH_SHORT).show()
                    if (!isLoading) fetchParticipants(pageNumber, grampanchayatArray)
                } else {
                    // Runs only once paging has ended, so the filter sees the full list.
                    participantAdapter.filter.filter(s)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        binding.checkBoxSelectAll.setOnCheckedChangeListener { _, isChecked ->
            participantAdapter.selectAll(isChecked)
        }

        binding.createTrainingButton.setOnClickListener {
            createTraining()
        }

        // Each open builds a fresh dialog and a fresh adapter over the shared otherUserList.
        binding.showUserTextView.setOnClickListener {
            val dialogBinding = ShowOtherSelectedUserDialogBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this)
                .setView(dialogBinding.root)
                .create()

            setUpRecyclerView(dialogBinding)

            dialog.show()
        }
        showAndAddUser()
    }

    /**
     * Replaces the adapter field each time it runs, so the notifyDataSetChanged call in
     * validateData reaches the list in the most recently opened dialog.
     */
    fun setUpRecyclerView(binding: ShowOtherSelectedUserDialogBinding) {
        adapter = OtherUserAdapter(otherUserList,
            onTotalButton = {
                updateSelectedUserCount()
            },
            onUserRemoved = { user ->
                if (user.fpoUserId.isNotEmpty()) {
                    updateFpoStatus(fpoList,user.fpoUserId,false)
                    checkAddButton(fpoList)
                }
            }
        )

        binding.otherParticipantRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@ParticipantsScreen)
            adapter = this@ParticipantsScreen.adapter
        }
    }

    /**
     * The request is the participantRequestJson extra, or an empty object if it is absent, with
     * page, grampanchayat and username added. Each call parses the extra again, so nothing from an
     * earlier page carries over. isLoading stays true until a response or an error arrives.
     */
    private fun fetchParticipants(page: Int, grampanchayatArray: JSONArray?) {
        isLoading = true
        val userDataJson = AppHelper.getUserDataJson(this)
        val username = userDataJson?.optString("username") ?: ""
        // put overwrites any page, grampanchayat or username keys already present in the extra.
        val request = JSONObject(intent.getStringExtra("participantRequestJson") ?: "{}").apply {
            put("page", page)
            put("grampanchayat", grampanchayatArray)
            put("username",username)
        }
        eventViewModel.fetchParticipantsList(this, request)
    }

    private fun observeResponse() {
        eventViewModel.getParticipantsListResponse.observe(this) { response ->
            response ?: return@observe
            val dataArray = JSONObject(response.toString()).optJSONArray("data") ?: JSONArray()

            // pageNumber is still 1 on the first response because it is only incremented below, so
            // the first page clears old rows and replaces the adapter's data.
            if (pageNumber == 1) {
                // Items are removed one at a time from the front until the array is empty.
                while (allParticipants.length() > 0) {
                    allParticipants.remove(0)
                }
            }

            for (i in 0 until dataArray.length()) {
                allParticipants.put(dataArray.getJSONObject(i))
            }

            if (pageNumber == 1) {
                participantAdapter.setData(dataArray)
            } else {
                participantAdapter.addMoreData(dataArray)
            }

            isLoading = false
            // An empty page is the only end signal: with pages of 10, 10 and 3 rows, a fourth
            // request is made, and its empty reply ends the chain with 23 rows stored.
            isLastPage = dataArray.length() == 0

            if (!isLastPage) {
                pageNumber++
                val preferenceManager = PreferenceManager(this)
                val responseJson = JSONObject(preferenceManager.getString("user_data", ""))
                val dataObject = responseJson.optJSONObject("data")
                val grampanchayatArray = dataObject?.optJSONArray("grampanchayat")
                // The next page is requested straight from the observer, with grampanchayat read
                // again from preferences.
                fetchParticipants(pageNumber,grampanchayatArray)
            } else {

                for (i in 0 until allParticipants.length()) {
                    val obj = allParticipants.getJSONObject(i)
                    Log.d("TRAINING_APP_TAG", "observeResponse: $obj")
                    // Stores username, first_name and post as an unclaimed entry; only entries
                    // whose post is exactly "FPO" ever show up in the spinner.
                    fpoList.add(FpoData(obj.optString("username"),obj.optString("first_name"),false,obj.optString("post")))
                }

                Log.d("TAG", "Total Participants = ${allParticipants.length()}")
                Log.d("TAG", allParticipants.toString())
            }
            // Runs after every page, but the button state only changes once fpoList has been
            // filled after the last page.
            if (isFPOSelected) {
                checkAddButton(fpoList)
            }
        }

        eventViewModel.createTrainingEventResponse.observe(this) { response ->
            response ?: return@observe
            val responseJson = JSONObject(response.toString())
            val apiMessage = responseJson.optString("response")
            val status = responseJson.optInt("status")
            // Only status 200 counts as success and opens EventListActivity; in both cases the
            // server's response text is shown.
            if (status == 200) {
                Toast.makeText(this,apiMessage,Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, EventListActivity::class.java))
            } else {
                Toast.makeText(this,apiMessage,Toast.LENGTH_SHORT).show()
            }
        }

        eventViewModel.error.observe(this) { errorMsg ->
            Log.d("TRAINING_APP_TAG", "error: $errorMsg")
            // A failed page ends the chain of page requests until the search box asks again.
            isLoading = false
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Called after adds and through the adapter callbacks, so the label tracks the size of
     * otherUserList.
     */
    private fun updateSelectedUserCount() {
        binding.showUserTextView.text = "Total selected users : ${otherUserList.size}"
    }
    /**
     * Submission needs at least one participant selected from the server list; hand-added users
     * alone are not enough.
     */
    private fun createTraining() {
        val selectedParticipantsJson = participantAdapter.getSelectedUsernames()

        if (selectedParticipantsJson.length() == 0) {
            Toast.makeText(this, "Please select participants", Toast.LENGTH_SHORT).show()
        } else {
            val otherParticipants = JSONArray()
            // Each hand-added user becomes a JSON object, with fpo_id included only in FPO mode.
            otherUserList.forEach {
                val participantObj = JSONObject()
                if (isFPOSelected) {
                    participantObj.put("fpo_id", it.fpoUserId)
                }
                participantObj.put("name", it.name)
                participantObj.put("gender", it.gender)
                participantObj.put("mobile", it.mobile)
                participantObj.put("email", it.email)
                participantObj.put("role", it.role)
                otherParticipants.put(participantObj)
            }

            // The trainingData extra is sent unchanged under trainingData, next to the selected
            // usernames and the extra participants.
            val responseJson = JSONObject(intent.getStringExtra("trainingData") ?: "{}")
            val requestJson = JSONObject().apply {
                put("trainingData", responseJson)
                put("attendee_ids", selectedParticipantsJson)
                put("other_participants", otherParticipants)
            }

            eventViewModel.createTrainingEvent(this, requestJson)
        }

    }

    private fun showAndAddUser() {
        binding.addUserButton.setOnClickListener {
            val dialogBinding = AddOtherUserDialogBinding.inflate(layoutInflater)
            val dialog = AlertDialog.Builder(this)
                .setView(dialogBinding.root)
                .create()

            // The FPO spinner is shown only for FPO requests, and it lists only unclaimed entries
            // whose post is "FPO".
            dialogBinding.fpoSpinner.isVisible = isFPOSelected
            if (isFPOSelected) {
                availableFpoList = getAvailableFpoList(fpoList)
                val itemList = availableFpoList.map { it.fpoName }
                val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, itemList)
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                dialogBinding.fpoSpinner.adapter = adapter
            }

            dialogBinding.closeImageView.setOnClickListener {
                dialog.dismiss()
            }

            // validateData also appends the user on success; the FPO claim and the count update
            // happen only after it returns true.
            dialogBinding.addButton.setOnClickListener {
                if (validateData(dialogBinding)) {
                    // selectedFpo is not cleared here, so it still holds the last spinner choice
                    // when the dialog opens again.
                    selectedFpo?.let {
                        updateFpoStatus(fpoList,it.fpoUsername,true)
                        checkAddButton(fpoList)
                    }

                    updateSelectedUserCount()
                    dialog.dismiss()
                }
            }
            dialogBinding.fpoSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // Positions index availableFpoList, which was rebuilt from the same filter just
                // before the spinner adapter was set.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedFpo = availableFpoList[position]
                    fpoUserId = availableFpoList[position].fpoUsername
                    fpoName = availableFpoList[position].fpoName
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

            dialog.show()
        }
    }

    /**
     * Checks the fields in order and stops at the first failure, setting an error on that field or
     * showing a toast; email is not checked. On success it appends the new OtherUser, so the
     * caller must not add it again.
     */
    private fun validateData(dialogBinding: AddOtherUserDialogBinding): Boolean {
        val name = dialogBinding.nameEditText.text.toString().trim()
        val mobile = dialogBinding.mobileEditText.text.toString().trim()
        val email = dialogBinding.emailEditText.text.toString().trim()
        val gender = dialogBinding.genderSpinner.selectedItem?.toString() ?: ""
        // A blank role is stored as "other".
        val role = dialogBinding.roleEditText.text.toString().trim().ifEmpty { "other" }

        when {
            name.isEmpty() -> {
                dialogBinding.nameEditText.apply { error = "Name is required"; requestFocus() }
                return false
            }

            name.length < 3 -> {
                dialogBinding.nameEditText.apply { error = "Name must be at least 3 characters"; requestFocus() }
                return false
            }

            mobile.isEmpty() -> {
                dialogBinding.mobileEditText.apply { error = "Mobile number is required"; requestFocus() }
                return false
            }

            // Exactly ten digits with the first one from 6 to 9: "9876543210" passes, while
            // "5876543210" and "98765" fail.
            !mobile.matches(Regex("^[6-9]\\d{9}$")) -> {
                dialogBinding.mobileEditText.apply { error = "Enter a valid 10-digit mobile number"; requestFocus() }
                return false
            }
        }

        // Rejects the spinner's placeholder item, ignoring case.
        if (gender.equals("Select Gender", ignoreCase = true)) {
            Toast.makeText(this,"Please select gender",Toast.LENGTH_SHORT).show()
            return false
        }

        // Mobile number is the duplicate key: a second user with the same number is refused even
        // if the name differs.
        for (user in otherUserList) {
            if (user.mobile == mobile) {
                Toast.makeText(this,"User already exists",Toast.LENGTH_SHORT).show()
                return false
            }
        }

        otherUserList.add(OtherUser(name, gender, fpoUserId, fpoName, mobile, email, role))

        // Cleared so the next user does not keep this FPO unless one is selected again.
        fpoUserId = ""
        fpoName = ""

        adapter.notifyDataSetChanged()
        return true
    }

    /**
     * Turns off clicks and greys out the button when no unclaimed FPO remains, and turns them back
     * on otherwise.
     */
    fun checkAddButton(list: ArrayList<FpoData>) {
        if (getAvailableFpoList(list).isEmpty()) {
            binding.addUserButton.isClickable = false
            binding.addUserButton.setBackgroundColor(ContextCompat.getColor(this,R.color.stroke_color_gray))
        } else {
            binding.addUserButton.isClickable = true
            binding.addUserButton.setBackgroundColor(ContextCompat.getColor(this,R.color.colorPrimaryDark))
        }
    }

    /**
     * Changes only the first entry whose username matches; an unknown username changes nothing.
     */
    fun updateFpoStatus(fpoList: List<FpoData>, fpoUsername: String, status: Boolean) {
        fpoList.firstOrNull { it.fpoUsername == fpoUsername }?.let {
            it.status = status
        }
    }

    /**
     * Keeps entries that are unclaimed and whose post equals "FPO" exactly; from [A: FPO, free],
     * [B: FPO, taken], [C: Farmer, free], only A is kept.
     */
    fun getAvailableFpoList(fpoList: List<FpoData>): List<FpoData> {
        Log.d("TRAINING_APP_TAG", "getAvailableFpoList: $fpoList")
        return fpoList.filter { !it.status && it.post == "FPO" }
    }
}
