package com.example.trainingapp.ui.activities

import androidx.appcompat.app.AppCompatActivity

/** Not part of this code: only where the screens lead to. */
class EventListActivity : AppCompatActivity()
