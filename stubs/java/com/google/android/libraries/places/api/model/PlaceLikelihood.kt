// Stand-in for Places' com.google.android.libraries.places.api.model.PlaceLikelihood, which the
// served Places 6.x no longer has: a place with the likelihood that the device is at it.
package com.google.android.libraries.places.api.model

class PlaceLikelihood(val place: Place, val likelihood: Double)
