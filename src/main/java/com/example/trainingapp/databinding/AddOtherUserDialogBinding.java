package com.example.trainingapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.trainingapp.R;

/**
 * Holds a non-null reference to each required view of add_other_user_dialog, like
 * ActivityParticipantsScreenBinding.
 */
public final class AddOtherUserDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addButton;

  @NonNull
  public final ImageView closeImageView;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final Spinner fpoSpinner;

  @NonNull
  public final Spinner genderSpinner;

  @NonNull
  public final EditText mobileEditText;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final EditText roleEditText;

  private AddOtherUserDialogBinding(@NonNull LinearLayout rootView, @NonNull Button addButton,
      @NonNull ImageView closeImageView, @NonNull EditText emailEditText,
      @NonNull Spinner fpoSpinner, @NonNull Spinner genderSpinner, @NonNull EditText mobileEditText,
      @NonNull EditText nameEditText, @NonNull EditText roleEditText) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.closeImageView = closeImageView;
    this.emailEditText = emailEditText;
    this.fpoSpinner = fpoSpinner;
    this.genderSpinner = genderSpinner;
    this.mobileEditText = mobileEditText;
    this.nameEditText = nameEditText;
    this.roleEditText = roleEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddOtherUserDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddOtherUserDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_other_user_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddOtherUserDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.addButton;
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.closeImageView;
      ImageView closeImageView = ViewBindings.findChildViewById(rootView, id);
      if (closeImageView == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.fpoSpinner;
      Spinner fpoSpinner = ViewBindings.findChildViewById(rootView, id);
      if (fpoSpinner == null) {
        break missingId;
      }

      id = R.id.genderSpinner;
      Spinner genderSpinner = ViewBindings.findChildViewById(rootView, id);
      if (genderSpinner == null) {
        break missingId;
      }

      id = R.id.mobileEditText;
      EditText mobileEditText = ViewBindings.findChildViewById(rootView, id);
      if (mobileEditText == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.roleEditText;
      EditText roleEditText = ViewBindings.findChildViewById(rootView, id);
      if (roleEditText == null) {
        break missingId;
      }

      return new AddOtherUserDialogBinding((LinearLayout) rootView, addButton, closeImageView,
          emailEditText, fpoSpinner, genderSpinner, mobileEditText, nameEditText, roleEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
