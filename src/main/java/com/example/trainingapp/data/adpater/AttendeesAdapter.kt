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
 * A row per attendee (name) with a present tick box that starts from the attendee's "present"
 * value; a tick is written back to the attendee's object.
 */
class AttendeesAdapter(data: JSONArray) : RecyclerView.Adapter<AttendeesAdapter.ViewHolder>(), Filterable {
    private var allRows = toList(data)
    private var rows = allRows
    private var onSelectionChanged: (Boolean) -> Unit = {}

    class ViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_attendee, parent, false) as CheckBox
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attendee = rows[position]
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = attendee.optString("name")
        holder.checkBox.isChecked = attendee.optBoolean("present")
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            attendee.put("present", isChecked)
            onSelectionChanged(allRows.all { it.optBoolean("present") })
        }
    }

    override fun getItemCount() = rows.size

    fun setOnSelectionChanged(listener: (Boolean) -> Unit) {
        onSelectionChanged = listener
    }

    fun updateData(data: JSONArray) {
        allRows = toList(data)
        rows = allRows
        notifyDataSetChanged()
    }

    fun appendData(data: JSONArray) {
        allRows = allRows + toList(data)
        rows = allRows
        notifyDataSetChanged()
    }

    fun clearData() = updateData(JSONArray())

    fun selectAll(isChecked: Boolean) {
        allRows.forEach { it.put("present", isChecked) }
        notifyDataSetChanged()
    }

    fun hasAnyPresent() = allRows.any { it.optBoolean("present") }

    fun getAttendanceStatus() = JSONArray(allRows.map {
        JSONObject().put("id", it.opt("id")).put("present", it.optBoolean("present"))
    })

    override fun getFilter() = object : Filter() {
        override fun performFiltering(text: CharSequence?) = FilterResults().apply {
            values = allRows.filter { it.optString("name").contains(text ?: "", true) }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(text: CharSequence?, results: FilterResults) {
            rows = results.values as List<JSONObject>
            notifyDataSetChanged()
        }
    }
}
