/*
 * Renders the keyboard to a PNG after one real dictation against a server running at the
 * cyreria.api.url address. It signs in through ApiClient, saves the tokens in TokenStorage and
 * feeds the tone, then dictates through KeyboardHarness. Finally it lays the field and keyboard
 * out in a vertical host, draws them into a bitmap and writes the file.
 */
package com.cyreria.inputmethod

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.cyreria.data.TokenStorage
import com.cyreria.data.model.LoginResponse
import com.cyreria.network.ApiClient
import com.cyreria.stub.AndroidKeyStoreStandIn
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Not a test (Surefire's default names leave it out): shows the keyboard in its host against the
 * running stand-in, dictates once into a field and saves the field above the keyboard as a PNG.
 *
 *     mvn -q test -Dtest=KeyboardPreview -Dcyreria.api.url=http://127.0.0.1:8765 [-Dpreview.png=FILE]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class KeyboardPreview {

    @Test
    fun preview() {
        // The device's keystore, which TokenStorage keeps its key in.
        AndroidKeyStoreStandIn.install()
        val app = ApplicationProvider.getApplicationContext<Application>()
        val api = GlobalContext.get().get<ApiClient>()
        val login = runBlocking {
            val registered = api.register("preview@example.com", "preview", "Preview")
            // On a repeated run the account is already registered; that failed response is closed
            // and the account logs in instead.
            if (registered.isSuccessful) registered else registered.close().let { api.emailLogin("preview@example.com", "preview") }
        }.use { Gson().fromJson(it.body!!.string(), LoginResponse::class.java) }
        GlobalContext.get().get<TokenStorage>().saveTokens(login.access_token, login.refresh_token)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        KeyboardHarness.feedTone()

        // The cursor is placed after the existing text, so the dictated result is appended to it.
        val ime = KeyboardHarness(EditText(app).apply { setText("Dictated: "); setSelection(text.length) })
        ime.dictate()

        val host = LinearLayout(app).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(android.graphics.Color.WHITE)
            addView(ime.field)
            addView(ime.keyboard)
        }
        val width = app.resources.displayMetrics.widthPixels
        // Exact display width and unbounded height, so the host is as tall as the field and
        // keyboard together need.
        host.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        host.layout(0, 0, host.measuredWidth, host.measuredHeight)
        val bitmap = Bitmap.createBitmap(host.measuredWidth, host.measuredHeight, Bitmap.Config.ARGB_8888)
        host.draw(Canvas(bitmap))
        val file = File(System.getProperty("preview.png") ?: "target/keyboard.png").absoluteFile
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Keyboard saved to $file; the field reads: ${ime.field.text}")
        ime.service.onDestroy()
    }
}
