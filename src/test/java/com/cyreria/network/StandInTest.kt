/*
 * Base class for the tests that talk to SpeechServiceStub. Before each test it installs the
 * keystore replacement and publishes the stub's URL in the cyreria.api.url property. After each
 * test it stops Koin, shuts the stub down and clears the property. parse and signUp are the shared
 * helpers.
 */
package com.cyreria.network

import com.cyreria.data.TokenStorage
import com.cyreria.data.model.LoginResponse
import com.cyreria.stub.AndroidKeyStoreStandIn
import com.cyreria.stub.SpeechServiceStub
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin

/**
 * Starts the speech-service stand-in on a free loopback port and points the app at it; the device's
 * keystore, which TokenStorage needs, is a fresh in-memory stand-in.
 */
abstract class StandInTest {
    private val stub = SpeechServiceStub()
    /**
     * These are getters, not stored values: each access resolves from the current global Koin
     * context, which stopKoin ends after every test.
     */
    protected val koin get() = GlobalContext.get()
    protected val api get() = koin.get<ApiClient>()
    protected val tokens get() = koin.get<TokenStorage>()

    @Before
    fun startStandIn() {
        AndroidKeyStoreStandIn.install()
        System.setProperty("cyreria.api.url", stub.start(0))
    }

    @After
    fun stopStandIn() {
        stopKoin()
        stub.shutdown()
        System.clearProperty("cyreria.api.url")
    }

    /**
     * Asserts a 2xx status, naming the code on failure, then maps the body with Gson; use closes
     * the response.
     */
    protected fun <T> Response.parse(type: Class<T>): T = use {
        assertTrue("HTTP $code", isSuccessful)
        Gson().fromJson(body!!.string(), type)
    }

    /** Registers an account and saves its tokens, as the login screen does. */
    protected fun signUp(): LoginResponse = runBlocking {
        api.register("ann@example.com", "secret", "Ann").parse(LoginResponse::class.java)
            .also { tokens.saveTokens(it.access_token, it.refresh_token) }
    }
}
