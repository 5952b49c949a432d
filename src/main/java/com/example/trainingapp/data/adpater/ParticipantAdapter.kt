package com.example.trainingapp.data.adpater

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * A row per participant (first_name and post) with a tick box. Ticks are kept by username, so they
 * survive filtering.
 */
class ParticipantAdapter(data: JSONArray) : RecyclerView.Adapter<ParticipantAdapter.ViewHolder>(), Filterable {
    private var allRows = toList(data)
    private var rows = allRows
    private val selectedUsernames = mutableSetOf<String>()

    class ViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_participant, parent, false) as CheckBox
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val username = rows[position].optString("username")
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = "${rows[position].optString("first_name")} (${rows[position].optString("post")})"
        holder.checkBox.isChecked = username in selectedUsernames
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) selectedUsernames.add(username) else selectedUsernames.remove(username)
        }
    }

    override fun getItemCount() = rows.size

    fun setData(data: JSONArray) {
        allRows = toList(data)
        rows = allRows
        notifyDataSetChanged()
    }

    fun addMoreData(data: JSONArray) {
        allRows = allRows + toList(data)
        rows = allRows
        notifyDataSetChanged()
    }

    fun selectAll(isChecked: Boolean) {
        if (isChecked) allRows.forEach { selectedUsernames.add(it.optString("username")) } else selectedUsernames.clear()
        notifyDataSetChanged()
    }

    fun getSelectedUsernames() =
        JSONArray(allRows.map { it.optString("username") }.filter { it in selectedUsernames })

    override fun getFilter() = object : Filter() {
        override fun performFiltering(text: CharSequence?) = FilterResults().apply {
            values = allRows.filter { row ->
                row.optString("first_name").contains(text ?: "", true) || row.optString("username").contains(text ?: "", true)
            }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(text: CharSequence?, results: FilterResults) {
            rows = results.values as List<JSONObject>
            notifyDataSetChanged()
        }
    }
}

internal fun toList(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }
