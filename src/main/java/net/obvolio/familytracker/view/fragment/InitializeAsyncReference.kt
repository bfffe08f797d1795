package net.obvolio.familytracker.view.fragment

// Bound reference to the fragment's suspending initializeAsync.
private fun SplashFragment.initializeAsyncReference(): suspend () -> Unit = ::initializeAsync
