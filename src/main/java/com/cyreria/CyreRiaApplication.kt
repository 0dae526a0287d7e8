/*
 * When the process creates the Application, starts Koin with the application context and registers
 * appModule so its dependencies can be resolved.
 */
package com.cyreria

import android.app.Application
import com.cyreria.di.appModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class CyreRiaApplication : Application() {

  override fun onCreate() {
    super.onCreate()

    startKoin {
      androidContext(this@CyreRiaApplication)

      modules(

        appModule,
      )
    }
  }
}
