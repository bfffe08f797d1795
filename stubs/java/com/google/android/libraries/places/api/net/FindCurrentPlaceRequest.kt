// Stand-in for Places' FindCurrentPlaceRequest, FindCurrentPlaceResponse and
// PlacesClient.findCurrentPlace, which the served Places 6.x no longer has. Places is a Google
// service that is not reached from here: findCurrentPlace answers with no likely place, so the
// check-in screen lists the circle's own places.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.PlaceLikelihood

class FindCurrentPlaceRequest private constructor(val placeFields: List<Place.Field>) {
    companion object {
        @JvmStatic
        fun newInstance(placeFields: List<Place.Field>) = FindCurrentPlaceRequest(placeFields)
    }
}

class FindCurrentPlaceResponse(val placeLikelihoods: List<PlaceLikelihood>)

fun PlacesClient.findCurrentPlace(request: FindCurrentPlaceRequest): Task<FindCurrentPlaceResponse> =
    Tasks.forResult(FindCurrentPlaceResponse(listOf()))
