/*
 * Binds the views of the participants screen layout to typed fields, so callers can reach them
 * without doing their own lookups. Callers get an instance in one of two ways: from inflate, which
 * inflates the layout and passes its root to bind, or from bind directly on a root view that is
 * already inflated. bind looks up each required child by id and throws with the resource name of
 * the first one that is absent, so any instance it returns has every field set.
 */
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

public final class ActivityParticipantsScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addUserButton;

  @NonNull
  public final CheckBox checkBoxSelectAll;

  @NonNull
  public final MaterialButton createTrainingButton;

  /**
   * Same object as rootView, because bind uses the root itself here instead of looking up a child,
   * so the layout's root must be a ConstraintLayout or that cast throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearLayout otherParticipantsLayout;

  @NonNull
  public final RecyclerView participantsRecyclerView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView showUserTextView;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityParticipantsScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addUserButton, @NonNull CheckBox checkBoxSelectAll,
      @NonNull MaterialButton createTrainingButton, @NonNull ConstraintLayout main,
      @NonNull LinearLayout otherParticipantsLayout,
      @NonNull RecyclerView participantsRecyclerView, @NonNull EditText searchEditText,
      @NonNull TextView showUserTextView, @NonNull TextView textView7,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addUserButton = addUserButton;
    this.checkBoxSelectAll = checkBoxSelectAll;
    this.createTrainingButton = createTrainingButton;
    this.main = main;
    this.otherParticipantsLayout = otherParticipantsLayout;
    this.participantsRecyclerView = participantsRecyclerView;
    this.searchEditText = searchEditText;
    this.showUserTextView = showUserTextView;
    this.textView7 = textView7;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityParticipantsScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParticipantsScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so the inflater returns the inflated root
    // itself rather than the parent it joined, which is the view bind must receive.
    View root = inflater.inflate(R.layout.activity_participants_screen, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParticipantsScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds no view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.addUserButton;
      // Lookups run in this fixed order, so if several views are absent the error names the
      // earliest one, e.g. addUserButton before toolbar.
      Button addUserButton = ViewBindings.findChildViewById(rootView, id);
      if (addUserButton == null) {
        break missingId;
      }

      id = R.id.checkBoxSelectAll;
      CheckBox checkBoxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSelectAll == null) {
        break missingId;
      }

      id = R.id.createTrainingButton;
      MaterialButton createTrainingButton = ViewBindings.findChildViewById(rootView, id);
      if (createTrainingButton == null) {
        break missingId;
      }

      // Not a lookup, so this step can never break out of the block.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.otherParticipantsLayout;
      LinearLayout otherParticipantsLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherParticipantsLayout == null) {
        break missingId;
      }

      id = R.id.participantsRecyclerView;
      RecyclerView participantsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (participantsRecyclerView == null) {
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

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new ActivityParticipantsScreenBinding((ConstraintLayout) rootView, addUserButton,
          checkBoxSelectAll, createTrainingButton, main, otherParticipantsLayout,
          participantsRecyclerView, searchEditText, showUserTextView, textView7, toolbar);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
