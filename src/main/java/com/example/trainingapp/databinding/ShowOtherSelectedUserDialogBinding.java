package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.example.trainingapp.R;

/**
 * Holds a non-null reference to each required view of show_other_selected_user_dialog, like
 * ActivityParticipantsScreenBinding.
 */
public final class ShowOtherSelectedUserDialogBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView otherParticipantRecyclerView;

  private ShowOtherSelectedUserDialogBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView otherParticipantRecyclerView) {
    this.rootView = rootView;
    this.otherParticipantRecyclerView = otherParticipantRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShowOtherSelectedUserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShowOtherSelectedUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.show_other_selected_user_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShowOtherSelectedUserDialogBinding bind(@NonNull View rootView) {
    RecyclerView otherParticipantRecyclerView = (RecyclerView) rootView;
    return new ShowOtherSelectedUserDialogBinding((RecyclerView) rootView, otherParticipantRecyclerView);
  }
}
