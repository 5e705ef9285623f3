package net.callenex.bluesquarespeedometer

import android.app.Activity

// Base class of the app's screens.
open class BaseActivity : Activity()
