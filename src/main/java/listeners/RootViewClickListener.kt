/*
 * Calls finish on the activity it was built with, whichever view was clicked.
 */
package listeners

import android.app.Activity
import android.view.View

// A tap anywhere on a viewer closes it.
class RootViewClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
