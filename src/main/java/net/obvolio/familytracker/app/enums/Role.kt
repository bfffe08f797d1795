/*
 * Lists three roles, OWNER, ADMIN and MEMBER, with no data attached.
 */
package net.obvolio.familytracker.app.enums

enum class Role {
    OWNER,
    ADMIN,
    MEMBER
}
