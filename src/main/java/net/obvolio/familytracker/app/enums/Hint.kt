/*
 * Defines the map hint cards, each with a title, a button label, an icon, a tag and a priority.
 * The constants hold no behaviour. Values are read directly wherever a hint card is built.
 */
package net.obvolio.familytracker.app.enums

import android.graphics.drawable.Drawable
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources

enum class Hint {
    INVITE_MEMBER {
        override val titleResId = R.string.map_hint_invite_member
        override val buttonTextResId = R.string.invite_people_short
        // The icon is a stored val, so the drawables for all five constants load as soon as Hint
        // is first used.
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_invite_people)
        override val tag = "inviteMemberHint"
        override val priority = 0
    },
    RECOMMENDED_SETTINGS {
        override val titleResId = R.string.map_hint_settings
        override val buttonTextResId = R.string.recommended_settings
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_recommended_settings)
        override val tag = "recommendedSettingsHint"
        override val priority = 1
    },
    ADD_PLACE {
        override val titleResId = R.string.map_hint_add_place
        override val buttonTextResId = R.string.add_place
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_add_place)
        override val tag = "addPlaceHint"
        override val priority = 2
    },
    SIGN_UP {
        override val titleResId = R.string.map_hint_sign_up
        override val buttonTextResId = R.string.sign_up
        override val icon: Drawable = Resources.getDrawable(R.drawable.hint_sign_up)
        override val tag = "signUpHint"
        override val priority = 3
    },
    EMAIL_IS_NOT_VERIFIED {
        override val titleResId = R.string.map_hint_verify_email
        override val buttonTextResId = R.string.verify_email
        override val icon: Drawable = Resources.getDrawable(R.drawable.verify_email_hint_ic)
        override val tag = "emailIsNotVerifiedHint"
        // This value equals RECOMMENDED_SETTINGS, so priority alone does not order those two
        // hints.
        override val priority = 1
    };

    /**
     * The two ids are string resources for the hint title and its button text.
     */
    abstract val titleResId: Int
    abstract val buttonTextResId: Int
    abstract val icon: Drawable
    /**
     * Each constant has a different tag, so one tag identifies exactly one hint.
     */
    abstract val tag: String
    abstract val priority: Int
}
