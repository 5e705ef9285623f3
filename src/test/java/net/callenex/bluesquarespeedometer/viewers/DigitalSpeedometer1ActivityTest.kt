/*
 * Robolectric tests of what DigitalSpeedometer1Activity shows and when it listens for locations.
 * The open helper saves the preferred provider, turns the network provider off and then sets the
 * activity up. The shownAfter helper feeds a GPS fix at a given speed, runs the main looper and
 * reads the meter text. The tests cover unit conversion, which providers get listeners and when,
 * and closing on tap.
 */
package net.callenex.bluesquarespeedometer.viewers

import android.content.Context
import android.location.Location
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import net.callenex.bluesquarespeedometer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DigitalSpeedometer1ActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val locations = shadowOf(context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager)

    /**
     * The preference is written before setup, so the activity reads it when it is created.
     */
    private fun open(provider: String?) = buildActivity(DigitalSpeedometer1Activity::class.java).also {
        preferences.edit().putString("preference_location_provider", provider).apply()
        locations.setProviderEnabled(NETWORK_PROVIDER, false)
        it.setup()
    }

    private fun shownAfter(speed: Float, activity: DigitalSpeedometer1Activity): String {
        locations.simulateLocation(Location(GPS_PROVIDER).apply { this.speed = speed })
        // Delivery of the simulated fix is queued on the main looper, so the text is read only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<TextView>(R.id.digital_meter1_textview).text.toString()
    }

    @Test
    fun showsSpeedInChosenUnit() {
        val activity = open(GPS_PROVIDER).get()
        // No fix has arrived yet, so the meter still shows its placeholder.
        assertEquals("...", activity.findViewById<TextView>(R.id.digital_meter1_textview).text)
        // With no saved unit the text is in km/h: 10 m/s times 3.6 gives 36.
        assertEquals("36 km/h", shownAfter(10f, activity))
        // An unknown unit (4) leaves the last text, even at another speed.
        for ((unit, shown) in listOf(1 to "19 kn", 2 to "20 m/s", 3 to "67 mph", 4 to "67 mph")) {
            preferences.edit().putInt("preference_speed_unit", unit).apply()
            // The speed grows with the unit number. Unit 1 gets 10 m/s, about 19.4 kn. Unit 2 gets
            // 20 m/s. Unit 3 gets 30 m/s, about 67.1 mph. Each shows as a whole number.
            assertEquals(shown, shownAfter(10f * unit, activity))
        }
    }

    @Test
    fun requestsOnlyFromEnabledPreferredProviderWhileShown() {
        open(null)
        open(NETWORK_PROVIDER)
        // A null preference and the disabled network provider both leave no listener registered.
        assertTrue(locations.locationUpdateListeners.isEmpty())
        val controller = open(GPS_PROVIDER).pause().stop()
        // A fix while the activity is paused and stopped leaves the placeholder, so updates arrive
        // only while it is resumed.
        assertEquals("...", shownAfter(10f, controller.get()))
        controller.restart().start().resume()
        // After resume a fix is shown again: 20 m/s times 3.6 gives 72 km/h.
        assertEquals("72 km/h", shownAfter(20f, controller.get()))
    }

    @Test
    fun tapClosesViewer() {
        val activity = open(null).get()
        activity.findViewById<View>(R.id.car_meter1_root_view).performClick()
        // A click on the root view makes the activity finish.
        assertTrue(activity.isFinishing)
    }
}
