/*
 * Shared base for the Robolectric tests. Before each test, StubServer and the SPUtils preferences
 * are emptied and a fixed ANDROID_ID is set; tests then poll the main looper until a condition
 * holds. logIn writes a real userkey into the same preferences the app reads, so it has to run
 * before a screen loads.
 */
package com.example.basekt

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.RuntimeEnvironment
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.example.basekt.base.utils.USER_KEY
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import java.time.Duration

/** One stand-in for the whole run: the app's Retrofit client keeps the first base URL. */
val stub: StubServer by lazy { StubServer().also { System.setProperty("basekt.url", it.url) } }

/** What each test shares: the stand-in, fresh preferences, a device id, and waiting on the main looper. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetApp() {
        // Resetting first keeps a failing flag, or data stored by an earlier test, from leaking
        // into this one.
        stub.reset()
        Utils.init(app)
        SPUtils.getInstance().clear()
        // A device answers ANDROID_ID from Settings.System too (moved to Secure); Robolectric's doesn't.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    fun logIn(user: Int = 0) {
        SPUtils.getInstance().put(USER_KEY, stub.logIn(stub.users[user].getString("CellPhone"), stub.users[user].getString("Password")))
    }

    /**
     * Each of up to 100 rounds runs the paused main looper for 100 ms of clock time, then sleeps
     * 20 ms of real time so StubServer's thread can answer. After the last round it fails and
     * reports the latest toast.
     */
    fun idleUntil(what: String, check: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (check()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what; last toast: ${latestToast()}")
    }

    fun dialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        idleUntil("the click") { true }
    }

    fun latestToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
