package f

import android.app.Activity

// Base class of the app's screens.
open class h_2 : Activity()
