package com.example.trainingapp.data.adpater

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.trainingapp.R
import com.example.trainingapp.data.model.OtherUser

/**
 * A row per added user with a remove control. Removing takes the user out of list, then calls
 * onTotalButton and onUserRemoved with the removed user.
 */
class OtherUserAdapter(
    private val list: MutableList<OtherUser>,
    private val onTotalButton: () -> Unit,
    private val onUserRemoved: (OtherUser) -> Unit
) : RecyclerView.Adapter<OtherUserAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.otherUserTextView)
        val removeImageView: ImageView = view.findViewById(R.id.removeImageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_other_user, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = list[position]
        holder.textView.text = listOf(user.name, user.mobile, user.fpoName).filter { it.isNotEmpty() }.joinToString("\n")
        holder.removeImageView.setOnClickListener {
            val removedPosition = holder.adapterPosition
            val removed = list.removeAt(removedPosition)
            notifyItemRemoved(removedPosition)
            onTotalButton()
            onUserRemoved(removed)
        }
    }

    override fun getItemCount() = list.size
}
