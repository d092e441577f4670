/*
 * Drives MainActivity's bottom navigation, the log-in round trip that lands on the cart tab, and a
 * double back press to exit. Log-in runs in a separately built LogInActivity; its outgoing intent
 * is then handed back to MainActivity through the kept controller.
 */
package com.example.basekt

import android.content.Intent
import android.widget.EditText
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SPUtils
import com.example.basekt.base.utils.INDEX
import com.example.basekt.base.utils.LOGIN_INDEX
import com.example.basekt.base.utils.USER_KEY
import com.example.basekt.ui.MainActivity
import com.example.basekt.ui.signIn.LogInActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {
    /**
     * The controller is kept, not only the activity, so a test can deliver a new intent to the
     * same instance.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val main by lazy { controller.get() }
    private val pager get() = main.findViewById<ViewPager2>(R.id.ViewPager)
    private fun tab(id: Int) {
        main.findViewById<BottomNavigationView>(R.id.BottomNavigation).selectedItemId = id
    }

    @Test
    fun tabsOneToThreeSwitchPages() {
        // The pager holds five pages; the first three tabs switch pages without any log-in.
        assertEquals(5, pager.adapter!!.itemCount)
        tab(R.id.three)
        assertEquals(2, pager.currentItem)
        tab(R.id.two)
        assertEquals(1, pager.currentItem)
        tab(R.id.one)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun cartTabWithoutKeyOpensLogInAndStays() {
        tab(R.id.four)
        val started = shadowOf(main).nextStartedActivity
        assertEquals(LogInActivity::class.java.name, started.component!!.className)
        assertEquals(1, started.getIntExtra(LOGIN_INDEX, 0))
        // With no userkey the cart tab is refused: log-in opens with LOGIN_INDEX 1, and both the
        // pager and the navigation stay on the first tab.
        assertEquals(0, pager.currentItem)
        assertEquals(R.id.one, main.findViewById<BottomNavigationView>(R.id.BottomNavigation).selectedItemId)
    }

    private fun logInWith(password: String): LogInActivity {
        val login = Robolectric.buildActivity(LogInActivity::class.java, Intent().putExtra(LOGIN_INDEX, 1)).setup().get()
        login.findViewById<EditText>(R.id.LogInPhone).setText(stub.users[0].getString("CellPhone"))
        login.findViewById<EditText>(R.id.LogInPassword).setText(password)
        login.findViewById<android.view.View>(R.id.LogInButton).performClick()
        return login
    }

    @Test
    fun logInStoresKeyAndOpensCartTab() {
        val login = logInWith(stub.users[0].getString("Password"))
        idleUntil("login") { login.isFinishing }
        assertFalse(SPUtils.getInstance().getString(USER_KEY).isNullOrBlank())
        val back = shadowOf(login).nextStartedActivity
        // INDEX 3 names the fourth page, which the same pager shows once the intent is delivered.
        assertEquals(3, back.getIntExtra(INDEX, 0))
        controller.newIntent(back)
        assertEquals(3, pager.currentItem)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        val login = logInWith("wrong")
        // For a failed LogIn, the toast shows StubServer's own msg, so this text comes from the
        // server's answer.
        idleUntil("toast") { latestToast() == "手机号或密码错误" }
        assertTrue(SPUtils.getInstance().getString(USER_KEY).isNullOrBlank())
        assertFalse(login.isFinishing)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        // Looper time is not advanced between the presses, so the second press falls inside the
        // two-second window.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
