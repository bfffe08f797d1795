/*
 * Holds shared Typeface objects loaded from the app's font assets. They are created together when
 * the object is first accessed, so App.instance must already be set by then.
 */
package net.obvolio.familytracker.app.manager

import android.graphics.Typeface
import net.obvolio.familytracker.app.App

object FontsManager {
    /**
     * If an asset file is missing, createFromAsset throws during initialization and none of these
     * fonts can be used.
     */
    val muliExtraBold = Typeface.createFromAsset(App.instance.assets, "Muli-ExtraBold.ttf")
    val muliBlack = Typeface.createFromAsset(App.instance.assets, "Muli-Black.ttf")
    val muliBold = Typeface.createFromAsset(App.instance.assets, "Muli-Bold.ttf")
    val muliRegular = Typeface.createFromAsset(App.instance.assets, "Muli-Regular.ttf")
    val robotoRegular = Typeface.createFromAsset(App.instance.assets, "Roboto-Regular.ttf")
    val robotoLight = Typeface.createFromAsset(App.instance.assets, "Roboto-Light.ttf")
    val robotoMedium = Typeface.createFromAsset(App.instance.assets, "Roboto-Medium.ttf")
}
