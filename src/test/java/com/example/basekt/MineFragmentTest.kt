/*
 * Covers the Mine tab for a logged-in user: the figures from GetUser, the links to other screens,
 * the hotline dialog, sign-out, and the account screen's result. Every test starts from the lazy
 * main, which logs user 0 in, builds MainActivity, switches to the fifth tab and waits for the
 * nick to show.
 */
package com.example.basekt

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.example.basekt.base.utils.TITLE
import com.example.basekt.ui.MainActivity
import com.example.basekt.ui.mine.activity.AccountManagementActivity
import com.example.basekt.ui.mine.activity.FeedbackActivity
import com.example.basekt.ui.mine.activity.MessageActivity
import com.example.basekt.ui.mine.activity.MyAddressActivity
import com.example.basekt.ui.mine.activity.ServiceDescriptionActivity
import com.example.basekt.ui.mine.activity.WebActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MineFragmentTest : AppTest() {
    private val main: MainActivity by lazy {
        logIn()
        Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
            findViewById<BottomNavigationView>(R.id.BottomNavigation).selectedItemId = R.id.five
            idleUntil("user") { findViewById<TextView>(R.id.MineName).text == "小明" }
        }
    }
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = main.findViewById<View>(id).performClick()

    @Test
    fun refreshShowsTheUserAndTheTypeGrid() {
        // All of these come from user 0 in StubServer's seeded data; the amount is shown with a
        // yuan sign and two decimals.
        assertEquals("13800000001", text(R.id.MinePhone))
        assertEquals("3", text(R.id.MineOddNumber))
        assertEquals("￥128.50", text(R.id.MineConsumption))
        assertEquals(4, main.findViewById<RecyclerView>(R.id.MineType).adapter!!.itemCount)
    }

    @Test
    fun linksOpenTheirScreens() {
        mapOf(R.id.TopRemind to MessageActivity::class.java, R.id.MineFeedback to FeedbackActivity::class.java,
            R.id.MineServiceDescription to ServiceDescriptionActivity::class.java,
            R.id.MineAddressManagement to MyAddressActivity::class.java, R.id.MineAboutUs to WebActivity::class.java
        ).forEach { (id, screen) ->
            click(id)
            // Peek reads the latest start without removing it, so the intent taken after the loop
            // is the one from the last link, About Us.
            assertEquals(screen.name, shadowOf(main).peekNextStartedActivity().component!!.className)
        }
        assertEquals("关于我们", shadowOf(main).nextStartedActivity.getStringExtra(TITLE))
        click(R.id.consumerHotline)
        // The hotline opens a dialog rather than an activity, so the wait is on the latest dialog
        // showing.
        idleUntil("hotline") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
    }

    @Test
    fun signOutCancelKeepsKeysAndExitRemovesThem() {
        click(R.id.SignOut)
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(SPUtils.getInstance().contains("userkey"))
        click(R.id.SignOut)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        // Confirming removes both userkey and UserId from the preferences and finishes
        // MainActivity.
        assertTrue(!SPUtils.getInstance().contains("userkey") && !SPUtils.getInstance().contains("UserId") && main.isFinishing)
    }

    @Test
    fun accountLogOutResultFinishesTheHost() {
        click(R.id.MineModifyAvatar)
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(AccountManagementActivity::class.java.name, started.intent.component!!.className)
        // A result code of 1 with no data is what finishes the host here.
        shadowOf(main).receiveResult(started.intent, 1, null)
        assertTrue(main.isFinishing)
    }
}
