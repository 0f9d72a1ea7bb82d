package net.fenrezo.xuelets.card.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/** The context to start from: the fragment's activity when a fragment is given, else the activity. */
internal fun getFragmentFirst(activity: Activity?, fragment: Fragment?): Context =
        fragment?.requireActivity() ?: activity!!

/** Starts for a result from the fragment when one is given (its onActivityResult gets it), else from the activity. */
internal fun startActivityForResult(activity: Activity?, fragment: Fragment?, intent: Intent, requestCode: Int) {
    if (fragment != null) {
        fragment.startActivityForResult(intent, requestCode)
    } else {
        activity?.startActivityForResult(intent, requestCode)
    }
}
