package net.obvolio.familytracker.view.activity

private suspend fun MainActivity.`onCreate$lambda$8`() {
}
