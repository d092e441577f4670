/*
 * Checks the account screen against the stub server at stub.url. It covers the user shown, the
 * screens its rows open, a nickname change, an avatar upload, the notice switch and logout. Each
 * test gets a new test instance, so screen logs in and builds the activity afresh on first use,
 * then waits until the nick is shown. photo reads the stub's stored avatar bytes so tests can
 * compare them before and after.
 */
package com.example.basekt

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SPUtils
import com.example.basekt.ui.mine.activity.AccountManagementActivity
import com.example.basekt.ui.mine.activity.ChangePasswordActivity
import com.example.basekt.ui.mine.activity.ChangePhoneActivity
import com.example.basekt.ui.mine.activity.SettleInActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.URL

class AccountManagementTest : AppTest() {
    private val screen: AccountManagementActivity by lazy {
        logIn()
        Robolectric.buildActivity(AccountManagementActivity::class.java).setup().get().apply {
            idleUntil("user") { findViewById<TextView>(R.id.AccountManagementNameContent).text == "小明" }
        }
    }
    private fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = screen.findViewById<View>(id).performClick()
    private fun photo() = URL(stub.url + "photo/1").readBytes()

    @Test
    fun opensWithTheUserAndLinks() {
        assertEquals("13800000001", text(R.id.AccountManagementPhoneContent))
        assertEquals("未入驻", text(R.id.AccountManagementCheckInContent))
        mapOf(R.id.LinearAccountManagementPhone to ChangePhoneActivity::class.java, R.id.LinearAccountManagementCheckIn to SettleInActivity::class.java,
            R.id.LinearAccountManagementChangePassword to ChangePasswordActivity::class.java).forEach { (id, next) ->
            click(id)
            // peekNextStartedActivity sees the latest start without removing it, so each row is
            // checked right after its click.
            assertEquals(next.name, shadowOf(screen).peekNextStartedActivity().component!!.className)
        }
        // Takes the last intent started, the change-password one, which must carry the phone.
        assertEquals("13800000001", shadowOf(screen).nextStartedActivity.getStringExtra("phone"))
    }

    @Test
    fun newNickReachesTheServerWithTheSamePhoto() {
        val before = photo()
        click(R.id.AccountManagementNameContent)
        // The condition is always true, so this step only lets the dialog be shown before it is
        // looked up by its tag.
        idleUntil("dialog") { true }
        (screen.supportFragmentManager.findFragmentByTag("11111") as DialogFragment).dialog!!
            .findViewById<EditText>(android.R.id.edit).setText("小刚")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        idleUntil("nick") { stub.users[0]["Nick"] == "小刚" }
        assertArrayEquals(before, photo())
        // Saving the nick must keep the other profile fields exactly as the stub held them.
        assertEquals("2 8 0 1990-05-01", listOf("Sex", "Code", "Type", "Birthday").joinToString(" ") { "${stub.users[0][it]}" })
    }

    @Test
    fun pickedPictureIsUploaded() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("sdcard")
        val file = File(app.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        click(R.id.LinearAccountManagementChangeAvatar)
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Hands back a result as PictureSelector would, pointing at the file written above.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { realPath = file.path })))
        // Passes only once the stub's stored photo equals the four bytes written above.
        idleUntil("upload") { photo().contentEquals(file.readBytes()) }
    }

    @Test
    fun noticeSwitchFlips() {
        click(R.id.AccountManagementNotice)
        // isNotify counts as on when unset, so false here means the click turned it off.
        assertTrue(!SPUtils.getInstance().getBoolean("isNotify", true))
        idleUntil("icon") { shadowOf(screen.findViewById<ImageView>(R.id.AccountManagementNotice).drawable).createdFromResId == R.mipmap.home_switch_no }
    }

    @Test
    fun logOutRemovesKeysAndFinishesWithOne() {
        click(R.id.LinearAccountManagementLogOut)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(!SPUtils.getInstance().contains("userkey") && screen.isFinishing)
        // The screen reports logout to its caller with result code 1.
        assertEquals(1, shadowOf(screen).resultCode)
    }
}
