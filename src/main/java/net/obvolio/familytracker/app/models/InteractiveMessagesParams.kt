/*
 * Bundles an enabled flag with separate one-to-one and group lists of InteractiveMessage values.
 */
package net.obvolio.familytracker.app.models

import net.obvolio.familytracker.app.enums.InteractiveMessage

data class InteractiveMessagesParams(
    val isEnabled: Boolean,
    val oneToOneMessages: List<InteractiveMessage>,
    val groupMessages: List<InteractiveMessage>
)
