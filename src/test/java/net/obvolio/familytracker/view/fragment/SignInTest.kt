/*
 * Takes each sign-in route from the launcher through the app's screens, then checks through
 * onHosts the user record the backend returns. The routes are Google, Facebook, anonymous, e-mail
 * sign-up, e-mail sign-in with a wrong password and a reset, and the invite deep link; one more
 * test covers a profile photo that is picked and then dropped. Navigation helpers and the activity
 * and nav fields come from LauncherScreens, and the class runs under NewProcessRunner with the
 * PlayServicesPresent shadow. The private helpers at the end hold the shared steps: reaching the
 * profile after Facebook, feeding a gallery photo through a registered content URI, clicking
 * inside the latest dialog and tapping a clickable span.
 */
package net.obvolio.familytracker.view.fragment

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.firebase.auth.FirebaseAuth
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.api.manager.signedInUserWithCircle
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.Calendar
import net.obvolio.familytracker.R
import net.obvolio.familytracker.StartScreen
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.facebookLoginFrom
import net.obvolio.familytracker.onHosts
import net.obvolio.familytracker.view.activity.IntroActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import net.obvolio.familytracker.LauncherScreens
import net.obvolio.familytracker.NewProcessRunner
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(NewProcessRunner::class)
@Config(shadows = [StartScreen.PlayServicesPresent::class])
class SignInTest : LauncherScreens() {

    @Test
    fun googleSignInMakesAnAccountAtTheBackend() {
        toLoginAsAdult()
        click(R.id.googleButton)
        waitFor(R.id.circleDefinitionFragment)
        // The expected address is the e-mail that the Google credential provider in this document
        // puts into the ID token it hands out.
        assertEquals("sam.rivers@gmail.example", onHosts { UserApiClient.getUser() }.emailAddress)
    }

    @Test
    fun facebookSignInMakesAnAccountAtTheBackend() {
        toProfileAfterFacebookSignIn()
        type(R.id.userNameEditText, "Robin")
        click(R.id.continueTextView)
        waitFor(R.id.circleDefinitionFragment)
        val user = FirebaseAuth.getInstance().currentUser!!
        // The Firebase user must have Facebook as its only provider, and its uid must equal the id
        // the backend stores for the user.
        assertEquals(listOf("facebook.com"), user.providerData.map { it.providerId })
        assertEquals(user.uid, onHosts { UserApiClient.getUser() }.id)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoTakenOffAgainOrWhoseCropIsCancelledIsNotUploaded() {
        toProfileAfterFacebookSignIn()
        type(R.id.userNameEditText, "Robin")

        // One photo cropped and then taken off with the sheet's remove option, another whose crop is cancelled.
        pickPhoto()
        // clickInDialog first runs a second of looper time, so the crop dialog is up before its
        // save button is clicked.
        clickInDialog(R.id.saveCroppedImageButton)
        click(R.id.avatarImageView)
        click(R.id.thirdButtonParentView)
        pickPhoto()
        clickInDialog(R.id.cancelCroppedImageButton)

        click(R.id.continueTextView)
        waitFor(R.id.circleDefinitionFragment)
        // A null picture means neither photo reached the backend: not the one removed through the
        // sheet, nor the one whose crop was cancelled.
        assertNull(onHosts { UserApiClient.getUser() }.picture)
    }

    @Test
    fun anonymousSignInMakesAnAccountAtTheBackend() {
        toLoginAsAdult()
        click(R.id.skipButton)
        waitFor(R.id.circleDefinitionFragment)
        // The Firebase user must be anonymous, and the backend user must share its id with the
        // app's currentUser.
        assertTrue(FirebaseAuth.getInstance().currentUser!!.isAnonymous)
        assertEquals(currentUser!!.id, onHosts { UserApiClient.getUser() }.id)
    }

    @Test
    fun emailSignUpMakesAnAccountAtTheBackend() {
        toLoginAsAdult()
        click(R.id.emailButton)
        waitFor(R.id.sigInWithEmailFragment)
        type(R.id.userNameEditText, "Alex")
        type(R.id.emailNameEditText, "alex@mail.example")
        type(R.id.passwordEditText, "long enough")
        click(R.id.createAccountButton)
        waitFor(R.id.circleDefinitionFragment)
        assertEquals("alex@mail.example", onHosts { UserApiClient.getUser() }.emailAddress)
    }

    @Test
    fun emailSignInRefusesAWrongPasswordSendsAResetAndSignsInWithTheRightOne() {
        // An e-mail account made before (on another device): the sign-in service knows it.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("kim@mail.example", "the right one")
        // Signing out right after creating the account makes the launcher start with no one signed
        // in, while the sign-in service already holds the account.
        FirebaseAuth.getInstance().signOut()
        toLoginAsAdult()
        // Taps the link span inside the has-account text before the e-mail button is chosen, so
        // the e-mail screen is reached from that mode.
        clickLink(R.id.userHasAccountTextView)
        click(R.id.emailButton)
        waitFor(R.id.sigInWithEmailFragment)
        type(R.id.emailNameEditText, "kim@mail.example")
        type(R.id.passwordEditText, "a wrong one")
        click(R.id.createAccountButton)
        idle()
        // A refused password keeps navigation on the e-mail screen and puts the invalid-password
        // error on the password field.
        assertEquals(R.id.sigInWithEmailFragment, nav.currentDestination?.id)
        assertEquals(activity.getString(R.string.invalid_password), activity.findViewById<EditText>(R.id.passwordEditText).error)

        click(R.id.forgotPasswordTextView)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Idling lets the reset request, started by the dialog's positive button, post its toast
        // before the toast text is checked.
        idle()
        assertEquals(activity.getString(R.string.reset_password_email_send_text), ShadowToast.getTextOfLatestToast())

        type(R.id.passwordEditText, "the right one")
        click(R.id.createAccountButton)
        // With the right password the flow leaves the e-mail screen for either onboarding screen.
        waitFor(R.id.onBoardingUserProfileFragment, R.id.circleDefinitionFragment)
    }

    @Test
    fun theInviteLinkOpensTheAppOnTheJoinScreen() {
        // The invitation code comes from a circle made on the hosts; an anonymous sign-up is then
        // done on the hosts before the link is opened.
        val code = onHosts { CircleManager.generateInvitationCode(signedInUserWithCircle()) }
        onHosts { UserManager.signUpByAnonymous() }
        // VIEW plus CATEGORY_BROWSABLE is the form a link from a browser takes, so the manifest's
        // intent filters are matched as they would be for a real tap.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/connected/circle-invite?code=$code"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val app = RuntimeEnvironment.getApplication()
        // The link is resolved through the package manager, so the manifest must route this URI to
        // IntroActivity; the !! fails the test if nothing matches.
        val target = app.packageManager.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY)!!.activityInfo
        assertEquals(IntroActivity::class.java.name, target.name)
        // Starts that activity with the resolved class set on the link intent and replaces the
        // inherited activity, so the later wait looks at the new screen.
        activity = Robolectric.buildActivity(IntroActivity::class.java, link.setClassName(app, target.name)).setup().get()
        waitFor(R.id.circleMemberFragment)
    }

    /** From the launcher through Facebook's login to the new user's profile screen. */
    private fun toProfileAfterFacebookSignIn() {
        toLoginAsAdult()
        click(R.id.facebookButton)
        facebookLoginFrom(activity)
        waitFor(R.id.onBoardingUserProfileFragment)
    }

    /** A photo from the gallery, through the avatar's sheet. */
    private fun pickPhoto() {
        // A 600 by 600 solid blue bitmap, compressed below to lossless PNG bytes.
        val photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val bytes = ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val uri = Uri.parse("content://media.example/photo.png")
        // Each opening of the content URI gets a fresh stream over the same bytes, so the picture
        // can be read more than once.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        click(R.id.avatarImageView)
        click(R.id.galleryButtonParentView)
        // The gallery option starts an activity for result; its intent is taken from the shadow
        // and answered with RESULT_OK and the content URI as data, as a gallery pick would be. If
        // nothing was started, the null fails the test.
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    private fun clickInDialog(id: Int) {
        // The dialog appears only after queued work runs, so a second of looper time passes first;
        // performClick returns false when the view has no click listener, which fails the
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(ShadowDialog.getLatestDialog().findViewById<View>(id).performClick())
        idle()
    }

    /** A tap on the link part of a text. */
    private fun clickLink(id: Int) {
        // The cast fails if the text is not Spanned and first() throws if it holds no
        // ClickableSpan; the first span's onClick gets the view, as a tap on it would.
        val view = activity.findViewById<TextView>(id)
        (view.text as Spanned).getSpans(0, view.text.length, ClickableSpan::class.java).first().onClick(view)
    }
}
