package ru.fp.sdk.corext

import androidx.fragment.app.FragmentManager

/** The fragment lifecycle callbacks ActivityTracker2 registers on tracked FragmentActivities. */
open class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks()

/** The session callback ActivityTracker2 is handed for dialogs. */
interface SessionCallback
