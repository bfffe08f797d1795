/*
 * Loads one refresh page from a HistoryPagingSource built on the hosts for the signed-in member
 * with the freemium history-day limit. It checks that the circle starts non-premium, that the page
 * has no next key and that its last item is a SubButton.
 */
package net.obvolio.familytracker.view.source

import androidx.paging.PagingSource
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.view.model.HistoryItem
import net.obvolio.familytracker.view.model.SubButton
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryPagingSourceTest {

    @Test
    fun aFreemiumCirclesHistoryEndsAfterItsFreeDaysWithTheUpgradeButton() = onHosts {
        val circle = signedInUserWithCircle()
        assertFalse(circle.isPremium())
        val member = CircleMemberManager.getCircleMember(currentUser!!, circle)!!
        // The days the history screen gives a circle that is not premium.
        val source = HistoryPagingSource(member, Preferences.freemiumFeatureLimits.maxHistoryDays)

        // A refresh with no key, a load size of 20 and placeholders off; the cast fails the test
        // if the source returns an error or an invalid result instead of a page.
        val page = source.load(PagingSource.LoadParams.Refresh<Int>(null, 20, false)) as PagingSource.LoadResult.Page<Int, HistoryItem>

        // A null next key means paging stops after this page, with the SubButton closing the list
        // where older days would otherwise follow.
        assertNull(page.nextKey)
        assertTrue(page.data.last() is SubButton)
    }
}
