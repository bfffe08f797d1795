/*
 * Pushes a member's state into the bottom sheet, and does nothing while the fragment is detached.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.data.database.entity.UserState

internal suspend fun MainFragment.showBottomSheetUserState(userState: UserState) {
    if (!fragmentIsAttached) return
    updateUserDataInBottomSheet(userState)
}
