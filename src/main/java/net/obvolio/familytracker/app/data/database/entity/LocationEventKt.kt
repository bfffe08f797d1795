@file:JvmName("LocationEventKt")

package net.obvolio.familytracker.app.data.database.entity

import com.google.android.gms.maps.model.LatLng

// Distinct coordinates, in the order they first appear
fun Iterable<LocationEvent>.toLatLngList(): List<LatLng> =
    map { it.latLng }.toSet().toList()
