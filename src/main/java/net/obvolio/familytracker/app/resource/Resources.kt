/*
 * Wraps the app's Android resources in a singleton so callers can read dimensions, numbers,
 * colors, drawables and strings without passing a Context. Under an Arabic locale, string lookups
 * given a gender other than "male" switch to a sibling resource whose entry name ends in
 * "_female". When that sibling does not exist or the lookup throws, they fall back to the original
 * id. Helpers that turn a name into an id use reflection on the generated R classes or
 * Resources.getIdentifier, and return null instead of throwing when nothing matches.
 */
package net.obvolio.familytracker.app.resource

import android.content.ContentResolver
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue

import androidx.core.content.ContextCompat

import java.util.Random

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager

object Resources {

    //------------- PRIVATE SECTION ----------------//

    private const val STRING_TYPE = "string"
    private const val _FEMALE = "_female"
    private const val MALE = "male"

    //------------- PUBLIC SECTION ----------------//

    fun getDimen(resId: Int) = App.instance.resources.getDimension(resId).toDouble()

    fun getInteger(resId: Int) = App.instance.resources.getInteger(resId)

    /**
     * Passing resolveRefs = true follows any resource reference to its final value, whose data is
     * then read as a float and widened to Double.
     */
    fun getFloat(resId: Int): Double {
        val outValue = TypedValue()
        App.instance.resources.getValue(resId, outValue, true)
        return outValue.float.toDouble()
    }

    /**
     * Example: with gender "female" and an id whose entry name is "greeting", this returns
     * "greeting_female" if that string exists and "greeting" otherwise. A null gender, "male" or a
     * non-Arabic locale always gives the plain string.
     */
    fun getString(resId: Int, gender: String? = null): String {
        return if (LanguageManager.isArLocale()) {
            if (gender == null || gender == MALE)
                // This return leaves the whole function, skipping the female lookup below.
                return app.resources.getString(resId)

            val correctedResId = app.resources.getResourceEntryName(resId) + _FEMALE
            try {
                if (isExistedResId(correctedResId, STRING_TYPE)) {
                    val id = getResId(correctedResId, STRING_TYPE, R.string::class.java)
                    app.getString(id)
                } else app.getString(resId)
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
                app.getString(resId)
            }
        } else app.resources.getString(resId)
    }

    fun getColor(resId: Int) = ContextCompat.getColor(app, resId)

    fun getDrawable(resId: Int): Drawable = ContextCompat.getDrawable(app, resId)!!

    fun getResources(): android.content.res.Resources = app.resources

    /**
     * Resource ids are static int fields of R.drawable, so getInt takes no receiver. An unknown
     * name throws NoSuchFieldException, which becomes null.
     */
    fun getDrawableResId(drawableName: String): Int? {
        return try {
            val drawablesClass = R.drawable::class.java
            drawablesClass.getDeclaredField(drawableName).getInt(null)
        } catch (e: Exception) {
            Logger.error("Couldn't retrieve $drawableName drawable from the drawables folder.", e)
            null
        }
    }

    /**
     * Same reflection lookup as getDrawableResId, on R.raw.
     */
    fun getRawResId(rawName: String): Int? {
        return try {
            val drawablesClass = R.raw::class.java
            drawablesClass.getDeclaredField(rawName).getInt(null)
        } catch (e: Exception) {
            Logger.error("Couldn't retrieve $rawName raw from the raw folder.", e)
            null
        }
    }

    fun randomColor(): Int {
        val colorArray = App.instance.resources.getIntArray(R.array.light_colors)
        // nextInt needs a positive bound, so light_colors must hold at least one color; each entry
        // is equally likely.
        return colorArray[Random().nextInt(colorArray.size)]
    }

    @Suppress("DEPRECATION")
    fun getUriFromDrawable(context: Context, drawableId: Int): Uri = Uri.parse(
        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.resources.getResourcePackageName(drawableId) + '/' +
                context.resources.getResourceTypeName(drawableId) + '/' +
                context.resources.getResourceEntryName(drawableId)
    )

    fun getDimenResId(dimensionName: String): Int? {
        return try {
            R.dimen::class.java.getDeclaredField(dimensionName).getInt(null)
        } catch (e: Exception) {
            Logger.error("Couldn't retrieve $dimensionName dimen from the drawables folder.", e)
            null
        }
    }

    fun getDrawableWithTint(resId: Int, colorId: Int): Drawable {
        val drawable = ContextCompat.getDrawable(App.instance, resId)!!
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint color.
        drawable.colorFilter = PorterDuffColorFilter(getColor(colorId), PorterDuff.Mode.SRC_IN)
        return drawable
    }

    //Call this function if you are not sure that the resId is for String, Int, Drawable...etc
    fun getIdentifier(name: String, type: String): Int? {
        val resId = app.resources.getIdentifier(name, type, app.packageName)
        // getIdentifier reports "not found" as 0, which is mapped to null here.
        return if (resId == 0) null else resId
    }

    private fun isExistedResId(name: String, type: String): Boolean {
        return app.resources.getIdentifier(name, type, app.packageName) != 0
    }

    // Falls back to reading the field of the given R class by reflection
    private fun getResId(resName: String, type: String, c: Class<*>): Int {
        // getIdentifier itself returns 0 for an unknown name rather than throwing, so that 0 is
        // returned unchanged.
        return try {
            app.resources.getIdentifier(resName, type, app.packageName)
        } catch (ex: Exception) {
            try {
                val idField = c.getDeclaredField(resName)
                // The argument to getInt is ignored for a static field.
                idField.getInt(idField)
            } catch (e: Exception) {
                // If reflection also fails, the first exception from getIdentifier is rethrown,
                // not the reflection error.
                throw ex
            }
        }
    }

    /**
     * Applies the same gender and locale rule as getString but returns the chosen id, so callers
     * can pass it on.
     */
    fun getCorrectResourceIdByApplicationLanguage(resId: Int, gender: String? = null): Int {
        if (LanguageManager.isArLocale() && gender != null && gender != MALE) {

            return try {
                val correctedResId = app.resources.getResourceEntryName(resId) + _FEMALE
                if (isExistedResId(correctedResId, STRING_TYPE))
                    getResId(correctedResId, STRING_TYPE, R.string::class.java)
                else resId
            } catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
                resId
            }
        } else return resId
    }
}
