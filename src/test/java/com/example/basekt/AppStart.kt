/*
 * Launches the real main screen under Robolectric and only requires Home's list to fill; the rest
 * is output for a person to read. AppTest has already reset StubServer and preferences, so Home
 * loads the seeded data.
 */
package com.example.basekt

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.basekt.ui.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start on its host here, Robolectric (`mvn test -Dtest=AppStart`): AppTest starts the
 * stand-in and points the app at it; this launches MainActivity, waits for Home's data, prints the
 * texts on the screen and writes target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    /**
     * Goes depth first over the view tree, so texts come out in child order. Leaves that are not
     * text, and blank texts, add nothing.
     */
    private fun texts(view: View): List<String> = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })

    @Test
    fun start() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil("Home's data") { main.findViewById<RecyclerView>(R.id.sellWellRecyclerHome).childCount > 0 }
        val screen = main.window.decorView
        println("On the screen: " + texts(screen).joinToString(" | "))
        // The bitmap takes the decor view's laid-out size. Native graphics mode makes draw render
        // real pixels into it.
        val picture = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(picture))
        File("target/app-start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
