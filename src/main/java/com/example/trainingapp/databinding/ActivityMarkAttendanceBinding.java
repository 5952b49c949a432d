package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Holds a non-null reference to each required view of activity_mark_attendance, like
 * ActivityParticipantsScreenBinding.
 */
public final class ActivityMarkAttendanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addUserButton;

  @NonNull
  public final RecyclerView attendeesRecyclerView;

  @NonNull
  public final CheckBox checkBoxSelectAll;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final MaterialButton markAttendanceButton;

  @NonNull
  public final LinearLayout otherParticipantsLayout;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView showUserTextView;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityMarkAttendanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addUserButton, @NonNull RecyclerView attendeesRecyclerView,
      @NonNull CheckBox checkBoxSelectAll, @NonNull ConstraintLayout main,
      @NonNull MaterialButton markAttendanceButton, @NonNull LinearLayout otherParticipantsLayout,
      @NonNull EditText searchEditText, @NonNull TextView showUserTextView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addUserButton = addUserButton;
    this.attendeesRecyclerView = attendeesRecyclerView;
    this.checkBoxSelectAll = checkBoxSelectAll;
    this.main = main;
    this.markAttendanceButton = markAttendanceButton;
    this.otherParticipantsLayout = otherParticipantsLayout;
    this.searchEditText = searchEditText;
    this.showUserTextView = showUserTextView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarkAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarkAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mark_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarkAttendanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addUserButton;
      Button addUserButton = ViewBindings.findChildViewById(rootView, id);
      if (addUserButton == null) {
        break missingId;
      }

      id = R.id.attendeesRecyclerView;
      RecyclerView attendeesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (attendeesRecyclerView == null) {
        break missingId;
      }

      id = R.id.checkBoxSelectAll;
      CheckBox checkBoxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelectAll == null) {
        break missingId;
      }

      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.markAttendanceButton;
      MaterialButton markAttendanceButton = ViewBindings.findChildViewById(rootView, id);
      if (markAttendanceButton == null) {
        break missingId;
      }

      id = R.id.otherParticipantsLayout;
      LinearLayout otherParticipantsLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherParticipantsLayout == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.showUserTextView;
      TextView showUserTextView = ViewBindings.findChildViewById(rootView, id);
      if (showUserTextView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMarkAttendanceBinding((ConstraintLayout) rootView, addUserButton,
          attendeesRecyclerView, checkBoxSelectAll, main, markAttendanceButton,
          otherParticipantsLayout, searchEditText, showUserTextView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
