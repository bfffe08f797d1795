/*
 * On construction it inflates its map layout into itself and exposes both the binding and the
 * MapView taken from it, so callers can reach and drive the map directly.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.google.android.gms.maps.MapView

import net.obvolio.familytracker.databinding.StaticMapViewBinding
import net.obvolio.familytracker.extension.inflater

class StaticCustomMapView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    val binding: StaticMapViewBinding
    val mapView: MapView

    /**
     * Both vals are assigned once here, right after the layout is attached as this view's
     * children.
     */
    init {
        binding = StaticMapViewBinding.inflate(context.inflater, this, true)
        mapView = binding.staticMapView
    }
}
