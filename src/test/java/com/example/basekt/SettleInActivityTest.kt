/*
 * Tests the settle-in form against StubServer: the empty-field check, the fields sent with the
 * tapped business category, and picking a picture for one ID card side. The screen is lazy, so
 * logIn runs before it is built.
 */
package com.example.basekt

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.basekt.ui.mine.activity.SettleInActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

class SettleInActivityTest : AppTest() {
    private val screen by lazy { Robolectric.buildActivity(SettleInActivity::class.java).setup().get() }
    private fun fill(name: String, phone: String, idCard: String) {
        screen.findViewById<EditText>(R.id.SettleInName).setText(name)
        screen.findViewById<EditText>(R.id.SettleInPhone).setText(phone)
        screen.findViewById<EditText>(R.id.SettleInIDCard).setText(idCard)
        screen.findViewById<android.view.View>(R.id.SettleInSubmit).performClick()
    }

    @Test
    fun emptyFieldIsRefused() {
        logIn()
        // The phone is blank, so the form is refused locally and StubServer records no SettleIn.
        fill("张三", "", "330100199001011234")
        idleUntil("toast") { latestToast() == "请填写完整信息" }
        assertTrue(stub.settleIns.isEmpty())
    }

    @Test
    fun submitSendsTheFieldsWithTheTappedCategory() {
        logIn()
        // This is the third category row, whose label is sent as Category.
        screen.findViewById<RecyclerView>(R.id.SettleInBusinessCategoryRecycler).getChildAt(2).performClick()
        fill("张三", "13800000009", "330100199001011234")
        idleUntil("answer") { latestToast() == "提交成功，等待审核" }
        assertEquals(listOf("张三", "13800000009", "330100199001011234", "服装鞋包"),
            stub.settleIns.single().let { listOf(it["Name"], it["Phone"], it["IDCard"], it["Category"]) })
    }

    @Test
    fun pickedPictureShowsInItsView() {
        screen.findViewById<ImageView>(R.id.SettleInObverse).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        // Tapping the obverse view opens the picker with request code 2.
        assertEquals(2, picker.requestCode)
        // A resource PNG is copied into the cache so the result points at a real file that can be
        // decoded.
        val file = File(app.cacheDir, "back.png").apply { writeBytes(File("src/main/res/mipmap/home_switch_no.png").readBytes()) }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { realPath = file.path })))
        idleUntil("picture") { screen.findViewById<ImageView>(R.id.SettleInObverse).drawable != null }
        // Only the view that asked gets the picture; the other side stays empty.
        assertEquals(null, screen.findViewById<ImageView>(R.id.SettleInPositive).drawable)
    }
}
