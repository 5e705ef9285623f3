/*
 * Shows the device's current speed as text, updated from location fixes. onCreate gets the
 * LocationManager and builds a SpeedUpdateListener bound to this activity. onResume resets the
 * text and subscribes the listener to the provider named in the preferences, and onStop
 * unsubscribes it. The listener converts each fix into the unit stored in the preferences and
 * writes it to the same TextView.
 */
package net.callenex.bluesquarespeedometer.viewers

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import listeners.RootViewClickListener
import net.callenex.bluesquarespeedometer.BaseActivity
import net.callenex.bluesquarespeedometer.R

class DigitalSpeedometer1Activity : BaseActivity() {
    companion object {
        /**
         * Unit code used when no unit preference is stored; code 0 selects km/h in
         * SpeedUpdateListener.
         */
        const val defaultUnit = 0
    }

    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viewers_digital_meter1)
        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationListener = SpeedUpdateListener(this)
        findViewById<View>(R.id.car_meter1_root_view).setOnClickListener(RootViewClickListener(this))
    }

    override fun onResume() {
        super.onResume()
        val digitalMeter1View = findViewById<TextView>(R.id.digital_meter1_textview)
        digitalMeter1View.text = "..."
        // Clears any earlier registration of the listener before subscribing again.
        locationManager!!.removeUpdates(locationListener!!)
        // Only enabled providers are listed, so if the preferred provider is missing or disabled,
        // no updates are requested and the text stays at "...".
        val availableProviders = locationManager!!.getProviders(true)
        val preferredProvider = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("preference_location_provider", "")!!

        if (availableProviders.contains(preferredProvider)) {
            // A minimum time and distance of zero ask for every fix the provider delivers.
            locationManager!!.requestLocationUpdates(preferredProvider, 0L, 0.0f, locationListener!!)
        }
    }

    override fun onStop() {
        locationManager!!.removeUpdates(locationListener!!)
        super.onStop()
    }

    // Shows the current speed in the unit chosen in the preferences
    class SpeedUpdateListener(private val activity: DigitalSpeedometer1Activity) : LocationListener {
        override fun onLocationChanged(location: Location) {
            val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
            val resultSpeed: String
            var digitalMeterView: TextView
            // Location speed is in metres per second and toInt truncates. For 10 m/s: code 0 gives
            // 36 km/h, code 3 gives 36 / 1.609344 ≈ 22.37, shown as 22, code 1 gives 36 / 1.852 ≈
            // 19.44, shown as 19, and code 2 gives 10.
            when (defaultSharedPreferences.getInt("preference_speed_unit", defaultUnit)) {
                3 -> {
                    digitalMeterView = activity.findViewById(R.id.digital_meter1_textview)
                    resultSpeed = (location.speed * 3.6 / 1.609344).toInt().toString() + " " +
                            activity.getText(R.string.unit_mile_per_hour)
                }
                1 -> {
                    digitalMeterView = activity.findViewById(R.id.digital_meter1_textview)
                    resultSpeed = (location.speed * 3.6 / 1.852).toInt().toString() + " " +
                            activity.getText(R.string.unit_knot)
                }
                2 -> {
                    digitalMeterView = activity.findViewById(R.id.digital_meter1_textview)
                    resultSpeed = location.speed.toInt().toString() + " " + activity.getText(R.string.unit_meter_per_second)
                }
                0 -> {
                    digitalMeterView = activity.findViewById(R.id.digital_meter1_textview)
                    resultSpeed = (location.speed * 3.6).toInt().toString() + " " + activity.getText(R.string.unit_km_per_hour)
                }
                else -> return
            }
            digitalMeterView.text = resultSpeed
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {
        }

    }
}
