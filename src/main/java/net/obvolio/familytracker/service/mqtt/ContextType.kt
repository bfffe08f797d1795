/*
 * Maps integer ids to three context types; getById returns the matching entry, or null for any
 * unknown id.
 */
package net.obvolio.familytracker.service.mqtt

@Suppress("unused")
enum class ContextType(val contextTypeId: Int) {
    CONTEXT_TYPE_IDLE(0),
    CONTEXT_TYPE_ON_FOOT(1),
    CONTEXT_TYPE_IN_VEHICLE(2);

    companion object {
        fun getById(id: Int) = entries.firstOrNull { it.contextTypeId == id }
    }
}
